package com.selvivo.browser.theme.db;

/**
 * The picture themes offered before the local default pictures are set up
 * (pref "local_default_image_init_success"): the pictures bundled in the assets.
 */
public class DefaultThemeInitializer {

    public static final String[] DEFAULT_IMAGE_URLS = {
            "file:///android_asset/theme/theme_sky.png",
            "file:///android_asset/theme/theme_forest.png",
            "file:///android_asset/theme/theme_sunset.png"};
}
