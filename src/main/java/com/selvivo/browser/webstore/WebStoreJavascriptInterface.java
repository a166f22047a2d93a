/*
 * Exposes methods to page JavaScript through a WebView bridge. They forward events to
 * EventTracker, show toasts, change bookmarks, open a video URL in its own activity, decrypt data,
 * and return country and client info as strings. Bridge calls run off the UI thread, so
 * dealWithUrl posts its JSON to the inherited main-thread handler instead of touching tabs
 * directly. String results fall back to "" or "error" instead of throwing back into the page.
 */
package com.selvivo.browser.webstore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.OpenVideoUrlActivity;
import com.selvivo.browser.utils.AesDecryptor;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Utils;
import unnamed.CountryCodeUtil;
import unnamed.EventTracker;
import unnamed.ReportParams;
import unnamed.SiteItem;

public class WebStoreJavascriptInterface extends WebStoreBaseInterface {
    public WebStoreJavascriptInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void openVideoUrl(String url) {
        // Hands the URL to OpenVideoUrlActivity under the extra key extra_video_url.
        Intent intent = new Intent(this.mContext, OpenVideoUrlActivity.class);
        intent.putExtra("extra_video_url", url);
        intent.setFlags(268435456);
        this.mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void showToast(String message) {
        UiUtils.showToast(this.mContext, (CharSequence) message);
    }

    @JavascriptInterface
    public String decryptData(String data) {
        try {
            String encrypted = URLDecoder.decode(data, "UTF-8");
            return AesDecryptor.decrypt(encrypted);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "error";
        }
    }

    @JavascriptInterface
    public void addOrRemoveBookmark(String url, boolean isAdd) {
        BrowserDataManager.getInstance().setBookmarked(url, isAdd);
    }

    @JavascriptInterface
    public void h5VideoUnlikeToast() {
        UiUtils.showToast(this.mContext, (CharSequence) this.mContext.getString(R.string.h5_video_click_unlike_toast));
    }

    /**
     * This and the other four click/show methods pass their arguments unchanged to the matching
     * EventTracker call.
     */
    @JavascriptInterface
    public void clickVideoType(String event_name, String event_category, String event_label, String event_param) {
        EventTracker.trackSonPosition(event_name, event_category, event_label, event_param);
    }

    @JavascriptInterface
    public void clickVideoSecondType(String event_name, String event_category, String event_label, String event_param) {
        EventTracker.trackSonContainer(event_name, event_category, event_label, event_param);
    }

    @JavascriptInterface
    public void clickVideoItem(String event_name, String event_category, String event_label, String event_param, String duration, String title) {
        EventTracker.trackVideo(event_name, event_category, event_label, event_param, duration, title);
    }

    @JavascriptInterface
    public void showVideoItem(String event_name, String event_category, String event_label, String event_param, String duration, String title, int viewType) {
        EventTracker.trackVideoRequest(event_name, event_category, event_label, event_param, duration, title, viewType);
    }

    @JavascriptInterface
    public void clickChannel(String event_name, String event_category, String event_label, String event_param) {
        EventTracker.trackPosition(event_name, event_category, event_label, event_param);
    }

    @JavascriptInterface
    public void dealWithUrl(String url, int data) {
        if (this.mHandler != null) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(1, data, -1, url));
        }
    }

    @JavascriptInterface
    public String getCountryInfo() {
        String locale = ReportParams.getLocaleString();
        String ccode = CountryCodeUtil.getCountryCode(this.mContext);
        try {
            JSONObject baseObj = new JSONObject();
            baseObj.put("locale", locale);
            baseObj.put("ccode", ccode);
            JSONObject obj = new JSONObject();
            obj.put("base_info", baseObj);
            return Base64Utils.encodeBase64(obj.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String getClientInfo() {
        if (this.mWebViewController == null) {
            return "";
        }
        List<SiteItem> items = this.mWebViewController.getTabs();
        if (items == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            String params = getParamsJSON();
            if (!TextUtils.isEmpty(params)) {
                object.put("params", params);
            }
            JSONArray ids = new JSONArray();
            for (SiteItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.key) && BrowserUtils.isNumeric(item.key)) {
                    ids.put(item.key);
                }
            }
            object.put("site_key", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
