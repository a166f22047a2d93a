/*
 * Content URI of the saved_page table served by DownloadProvider2.
 */
package com.selvivo.browser.provider;

import android.net.Uri;

public class DownloadContract {
    public static final Uri savedPageUri = Uri.parse("content://com.shenyou.mobile.provider.download2/saved_page");
}
