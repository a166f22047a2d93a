package com.selvivo.browser.adblock;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;

/**
 * Whitelist with one substring per line, read once from the asset file.
 */
public class AdWhiteList {
    private String[] whiteWords;

    private static AdWhiteList instance;

    public static synchronized AdWhiteList getInstance(Context context) {
        if (instance == null) {
            instance = new AdWhiteList(context);
        }
        return instance;
    }

    private AdWhiteList(Context context) {
        String whiteList = FileUtils.readAssetFile(context, "ad_white.dat");
        if (!TextUtils.isEmpty(whiteList)) {
            whiteWords = whiteList.split("\n");
        }
    }

    public boolean isWhiteListed(String url) {
        if (whiteWords == null || TextUtils.isEmpty(url)) {
            return false;
        }
        boolean has = false;
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < whiteWords.length; i++) {
                // Only the url is lowercased, so entries must be lowercase to match. Entries are
                // trimmed, which drops a trailing "\r", and a blank line trims to "", which is
                // skipped.
                String word = whiteWords[i].trim();
                if (!word.isEmpty() && url.toLowerCase().contains(word)) {
                    has = true;
                }
            }
        }
        return has;
    }
}
