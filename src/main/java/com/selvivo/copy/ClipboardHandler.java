/*
 * Takes copied text, pulls a URL out of it, and offers that URL to the user through a floating
 * overlay card and a notification. handleCopiedText first runs the daily reset in CopyFloatManager
 * and checks the feature switch. It then extracts the URL and builds the CopyFloatView lazily,
 * with a callback that opens the URL. It shows the prompt only when the card is hidden, the
 * browser's main activity is not on top, and the URL differs from the one remembered in lastText.
 * recheckLastText replays the remembered URL under the same gates but skips the duplicate check,
 * and it only acts after handleCopiedText has created the view.
 */
package com.selvivo.copy;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.utils.IntentLauncher;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;

import unnamed.CopyFloatNotification;
import unnamed.EventTracker;

public class ClipboardHandler {
    private static final String TAG = "c";
    private CopyFloatView floatView;
    private CopyFloatNotification notifier;
    /**
     * Last URL offered. It starts empty, so the first non-empty URL is always new, and
     * handleCopiedText drops any URL equal to it, so copying the same link twice in a row prompts
     * once.
     */
    private String lastText = "";
    private Context appContext;

    public ClipboardHandler(Context context) {
        // Every later call, including the overlay view and the singleton managers, gets this
        // application context rather than the caller's context.
        this.appContext = context.getApplicationContext();
    }

    public final void handleCopiedText(String text) {
        boolean show;
        CopyFloatManager copyFloatManager = CopyFloatManager.getInstance(appContext);
        // Runs before any gate, so on a new day the show count, clicked flag and do-not-remind
        // flag are cleared before shouldShowFloat reads them.
        copyFloatManager.checkDailyReset();
        if (CopyFloatManager.getInstance(appContext).isFeatureEnabled()) {
            if (!TextUtils.isEmpty(text)) {
                String extractUrl = UrlUtils.extractUrl(text);
                if (!TextUtils.isEmpty(extractUrl)) {
                    // The view is created once and reused; its callback records the event and
                    // hands the URL to IntentLauncher.startNewsOrSearchActivity.
                    if (this.floatView == null) {
                        this.floatView = new CopyFloatView(appContext);
                        this.floatView.setCallback(new CopyCallback() {
                            @Override
                            public void onTextSelected(String url) {
                                EventTracker.trackActionUrlSource("receive_web_title", url, "clipboard_link");
                                IntentLauncher.startNewsOrSearchActivity(ClipboardHandler.this.appContext, url, 0);
                            }
                        });
                    }
                    if (!this.floatView.isShown()) {
                        if (!UiUtils.isTopActivity(this.appContext, SuperBrowserActivity.class.getName())) {
                            // lastText is updated before the float and notify checks, so a URL
                            // counts as seen even when neither prompt is allowed, and a later copy
                            // of the same URL is ignored.
                            if (!TextUtils.equals(this.lastText, extractUrl)) {
                                if (TextUtils.isEmpty(this.lastText)) {
                                    this.lastText = extractUrl;
                                    show = true;
                                } else {
                                    this.lastText = extractUrl;
                                    show = true;
                                }
                                if (show && CopyFloatManager.getInstance(appContext).shouldShowFloat()) {
                                    this.floatView.showCopyToast(extractUrl, false);
                                }
                                // This check is separate from the float check, so a notification
                                // can still be posted after the card has hit its daily limit.
                                if (CopyFloatManager.getInstance(appContext).shouldShowNotify()) {
                                    if (this.notifier == null) {
                                        this.notifier = new CopyFloatNotification(this.appContext);
                                    }
                                    this.notifier.postUpdate(extractUrl);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void recheckLastText() {
        boolean z = true;
        CopyFloatManager.getInstance(this.appContext).checkDailyReset();
        if (CopyFloatManager.getInstance(this.appContext).isFeatureEnabled()) {
            if (!TextUtils.isEmpty(this.lastText)) {
                String cleanUrl = UrlUtils.extractUrl(this.lastText);
                // A null floatView means handleCopiedText never built the card, so nothing is
                // replayed; the card must also be hidden so two prompts are not stacked.
                if (!TextUtils.isEmpty(cleanUrl) && this.floatView != null && !this.floatView.isShown()) {
                    if (UiUtils.isTopActivity(this.appContext, SuperBrowserActivity.class.getName())) {
                        z = false;
                    }
                    if (z) {
                        if (CopyFloatManager.getInstance(this.appContext).shouldShowFloat()) {
                            this.floatView.showCopyToast(this.lastText, false);
                        }
                        if (CopyFloatManager.getInstance(this.appContext).shouldShowNotify()) {
                            if (this.notifier == null) {
                                this.notifier = new CopyFloatNotification(this.appContext);
                            }
                            this.notifier.postUpdate(this.lastText);
                        }
                    }
                }
            }
        }
    }
}
