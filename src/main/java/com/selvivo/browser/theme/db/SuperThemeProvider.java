package com.selvivo.browser.theme.db;

import android.net.Uri;

/**
 * Address of the table of downloaded picture themes (columns _id, original_url, title) that
 * ThemeRepository lists once the default pictures are set up.
 */
public class SuperThemeProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.shenyou.mobile.provider.theme/theme");
}
