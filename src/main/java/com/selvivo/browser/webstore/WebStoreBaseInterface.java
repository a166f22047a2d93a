/*
 * Base for the web-store JavaScript bridge. It keeps the context and tab controller, plus a
 * main-thread Handler that turns an add-website request into launching an app, opening its market
 * page, loading a URL or adding a site tile. Requests arrive as message 1, whose obj is a JSON
 * string and whose arg1 selects loading in place. onDestroy drops queued messages. getParamsJSON
 * supplies the encrypted, URL-encoded report parameters that subclasses hand to the page.
 */
package com.selvivo.browser.webstore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserWebChromeListener;
import com.selvivo.browser.utils.IntentLauncher;
import com.selvivo.browser.utils.UiUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorParser;
import unnamed.CloseUtils;
import unnamed.MarketLauncher;
import unnamed.PackageUtils;
import unnamed.PatternEncryptor;
import unnamed.ReportParams;
import unnamed.SiteItem;

public class WebStoreBaseInterface {
    protected static final String TAG = "WebStoreInterface";
    Context mContext;
    protected long mToastTimestamp;
    protected BrowserWebChromeListener mWebViewController;
    protected static final int MSG_ADD_WEBSITE = 1;
    protected static final int MSG_OPEN_URL = 2;
    protected static final int MSG_MANUAL_ADD_WEBSITE = 3;
    /**
     * Bound to the main looper, so tab and UI work requested from other threads runs on the UI
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (WebStoreBaseInterface.this.mWebViewController != null) {
                            // msg.obj is a JSON string with fields such as packagename, url,
                            // title, tinyicon, id, bg_color, is_deep_color, icon and ispublic. Bad
                            // JSON goes to the failure toast below.
                            JSONObject obj = new JSONObject((String) msg.obj);
                            String packageName = obj.optString("packagename");
                            String url = obj.optString("url");
                            // An installed package is launched. Otherwise the market is tried with
                            // url, and a successful market open also ends here, so nothing is
                            // loaded or added.
                            if (!TextUtils.isEmpty(packageName)) {
                                if (PackageUtils.isInstalled(WebStoreBaseInterface.this.mContext, packageName)) {
                                    IntentLauncher.launchApp(WebStoreBaseInterface.this.mContext, packageName);
                                    return;
                                } else if (MarketLauncher.openInMarket(WebStoreBaseInterface.this.mContext, url, true, R.anim.window_fade_in, R.anim.window_fade_out)) {
                                    return;
                                }
                            }
                            // arg1 0 with a non-empty url loads it in the current page instead of
                            // adding a tile.
                            if (msg.arg1 == 0 && !TextUtils.isEmpty(url)) {
                                WebStoreBaseInterface.this.mWebViewController.getController().loadUrl(url);
                                return;
                            }
                            SiteItem siteItem = new SiteItem();
                            siteItem.title = obj.optString("title");
                            siteItem.url = url;
                            siteItem.iconUrl = obj.optString("tinyicon");
                            String id = obj.optString("id");
                            // Only entries with an id get a parsed background color, a key and a
                            // highlight flag. optInt returns 0 for a missing is_deep_color, so
                            // such entries are highlighted.
                            if (!TextUtils.isEmpty(id)) {
                                siteItem.color = ColorParser.parseColor(obj.optString("bg_color"), WebStoreBaseInterface.this.mContext.getResources().getColor(R.color.def_theme_bg_color));
                                siteItem.key = id;
                                siteItem.highlighted = obj.optInt("is_deep_color") == 0;
                            } else {
                                siteItem.highlighted = false;
                                siteItem.color = WebStoreBaseInterface.this.mContext.getResources().getColor(R.color.def_theme_bg_color);
                            }
                            // ispublic counts as true only for the exact string "1".
                            WebStoreBaseInterface.this.mWebViewController.addTab(siteItem, "1".equals(obj.optString("ispublic")), obj.optString("icon"));
                            return;
                        }
                        // Reached when no controller has been set.
                        UiUtils.showToast(WebStoreBaseInterface.this.mContext.getApplicationContext(), WebStoreBaseInterface.this.mContext.getString(R.string.failed_to_add), 0);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.showToast(WebStoreBaseInterface.this.mContext.getApplicationContext(), WebStoreBaseInterface.this.mContext.getString(R.string.failed_to_add), 0);
                        return;
                    }
                default:
                    return;
            }
        }
    };

    public WebStoreBaseInterface(Context context) {
        this.mContext = context;
    }

    public void setWebViewController(BrowserWebChromeListener mWebViewController) {
        this.mWebViewController = mWebViewController;
    }

    /**
     * Clears pending messages so none runs after the owner is gone.
     */
    public void onDestroy() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(1);
            this.mHandler.removeMessages(3);
            this.mHandler.removeMessages(2);
        }
    }

    /**
     * Builds the report parameters, encrypts them with PatternEncryptor's key, encodes the result
     * with CloseUtils and URL-encodes it as UTF-8. Any exception gives an empty string, which
     * getClientInfo then leaves out.
     */
    protected String getParamsJSON() {
        try {
            String encrypted = CloseUtils.encode(CloseUtils.encrypt(ReportParams.getInstance().buildParams(this.mContext), PatternEncryptor.getKey()));
            String encoded = URLEncoder.encode(encrypted, "UTF-8");
            return encoded;
        } catch (Exception e) {
            return "";
        }
    }
}
