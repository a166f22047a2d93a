package com.selvivo.browser.theme.db;

/**
 * The picture themes offered before the local default pictures are set up
 * (pref "local_default_image_init_success").
 */
public class DefaultThemeInitializer {

    public static final String[] DEFAULT_IMAGE_URLS = {};
}
