/*
 * Shows a drop-down popup under the address bar that describes a page's safety check: the URL
 * check result, SSL and mining sections, and continue and close actions for malicious or phishing
 * pages. show decides whether to appear. An automatic call is skipped for SSL-safe pages, for a
 * repeated mining warning on the same URL, and for a safe page once the one-time safe window has
 * been shown; a user click always displays. When the popup is already open, show passes to
 * updateState, which redraws the sections and compares the new state with the last automatic state
 * for the same URL to fire the callback.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.UiUtils;

import unnamed.EventTracker;

public class WebsiteCheckPopup extends PopupWindow implements View.OnClickListener {

    /**
     * notifyCallback calls this only when a state for the same URL as the last automatic show
     * arrives while the popup is open.
     */
    interface WebsiteCheckCallback{
        void onSafeWindowShown();
        void onMiningBlocked();
    }

    private LayoutInflater inflater;

    private TextView urlCheckTitle;
    private TextView miningTitle;
    private TextView miningSummary;
    private TextView sslTitle;

    private ImageView miningSmallIcon;
    private ImageView sslIcon;
    private ImageView urlCheckIcon;
    private Context context;

    private LinearLayout bottomLayout;
    private TextView goOnText;
    private Button closeButton;
    private LinearLayout urlCheckLayout;
    private RelativeLayout miningLayout;
    private LinearLayout sslLayout;
    private ImageView bigMiningIcon;
    private BrowserController mainListener;
    /**
     * URL and state from the last automatic show call that either displayed the popup or updated
     * it while open; user-click calls never change these two fields.
     */
    private String lastUrl;
    private WebSiteState lastState;
    private WebsiteCheckCallback callback;

    public WebsiteCheckPopup(@NonNull Context context) {
        super(context);
        this.context = context;
        inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    private void initViews() {
        View contentView = inflater.inflate(R.layout.layout_website_check_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popup_website_check);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // A tap anywhere on the popup's content dismisses it.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        urlCheckTitle = (TextView) contentView.findViewById(R.id.tv_url_check_title);
        miningTitle = (TextView) contentView.findViewById(R.id.tv_mining_title);
        miningSummary = (TextView) contentView.findViewById(R.id.tv_mining_summary);
        sslTitle = (TextView) contentView.findViewById(R.id.tv_ssl_title);

        urlCheckIcon = (ImageView) contentView.findViewById(R.id.url_check_icon);
        sslIcon = (ImageView) contentView.findViewById(R.id.ssl_icon);

        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_website_check_popup_bottom);
        goOnText = (TextView) contentView.findViewById(R.id.tv_popup_website_check_goon);
        closeButton = (Button) contentView.findViewById(R.id.btn_popup_website_check_close);

        urlCheckLayout = (LinearLayout) contentView.findViewById(R.id.ll_url_check_layout);
        miningLayout = (RelativeLayout) contentView.findViewById(R.id.ll_mining_layout);
        sslLayout = (LinearLayout) contentView.findViewById(R.id.ll_ssl_layout);
        bigMiningIcon = (ImageView) contentView.findViewById(R.id.big_mining_icon);
        miningSmallIcon = (ImageView) contentView.findViewById(R.id.mining_small_icon);

        // setFlags replaces all paint flags at once, so anti-aliasing is switched back on right
        // after the underline is set.
        goOnText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goOnText.getPaint().setAntiAlias(true);

        goOnText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        applyTheme();
    }

    /**
     * 主题相关颜色
     */
    private void applyTheme() {
        // This is read on every call, so a change to night mode takes effect the next time show
        // runs.
        BrowserSettings mBrowserSettings = BrowserSettings.getInstance(context);
        if(mBrowserSettings.isNightMode()){
            urlCheckTitle.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            miningTitle.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            sslTitle.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            miningSummary.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
            sslIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            urlCheckIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            miningSmallIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));

        }else{
            urlCheckTitle.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            miningTitle.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            sslTitle.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            miningSummary.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            sslIcon.setColorFilter(context.getResources().getColor(R.color.default_white_text_color));
            urlCheckIcon.setColorFilter(context.getResources().getColor(R.color.default_white_text_color));
            miningSmallIcon.setColorFilter(context.getResources().getColor(R.color.default_white_text_color));
        }
    }


    public void show(
            View anchor,
            WebSiteState state,
            BrowserController listener,
            boolean fromUserClick,
            String url) {
        mainListener = listener;
        // The flag is read before it is written below, so the first safe show still gets past the
        // check at the next step.
        boolean hasShownSafeOnce = DefaultPreferences.getBoolean(
                context, "url_check_safe_window_showed", false);
        // An open popup is redrawn in place; the skip checks apply only when the popup is about to
        // appear.
        if (isShowing()) {
            updateState(state, url, fromUserClick);
        } else {
            //ssl证书，跳过
            if (!fromUserClick && canSkipShow(state)) {
                return;
            }
            // 不安全弹窗，只会被显示一次
            if (!fromUserClick && isRepeatedWarning(state, url)) {
                return;
            }
            // Example: an automatic call with isSafe true and both isSsl and isMining false
            // returns here once the safe window has been shown before; the same state from a user
            // click still shows.
            if (!fromUserClick && state.isSafe
                    && !state.isSsl && !state.isMining && hasShownSafeOnce) {
                return;
            }
            // The one-time flag is set on user clicks too.
            if (state.isSafe && !state.isMining && !hasShownSafeOnce) {
                DefaultPreferences.putBoolean(context, "url_check_safe_window_showed", true);
            }
            if (isMiningOnly(state)) {
                showMiningOnly();
            } else {
                showState(state);
            }
            int left = 0;
            // The popup is placed 4 dp below the anchor, flush with the anchor's left edge.
            showAsDropDown(
                    anchor, left, UiUtils.dp2px(context, 4.0F));
            reportMinerBlockToast(state, fromUserClick);
            update();
        }
        // The early returns above skip this step, so a skipped automatic call leaves the previous
        // URL and state in place.
        if(!fromUserClick){
            lastUrl = url;
            lastState = state;
        }
        applyTheme();
    }

    /**
     * Only mining states are reported. The flag tells the mining-only layout from the combined
     * one, and the source tells a user click from an automatic show.
     */
    private void reportMinerBlockToast(WebSiteState state, boolean fromUserClick) {
        if (!state.isMining) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "miner_block_toast");
        if (isMiningOnly(state)) {
            bundle.putString("flag_s", "single_type");
        } else {
            bundle.putString("flag_s", "multi_type");
        }
        if (fromUserClick) {
            bundle.putString("from_source_s", "user_click");
        } else {
            bundle.putString("from_source_s", "show_auto");
        }
        EventTracker.trackRaw(67240565, bundle);
    }

    //URL check success && SSL success, don't show popup
    public boolean canSkipShow(WebSiteState state) {
        return state.isSafe && state.isSsl && !state.isMining
                && !state.isFishing && !state.isMalicious;
    }

    //Same URL with a mining warning before and now -> popup only shows once
    public boolean isRepeatedWarning(WebSiteState state, String url) {
        // Both the previous state and the new one must be mining warnings. lastState is null until
        // an automatic show first gets through, so the first warning always shows.
        return TextUtils.equals(url, lastUrl) && lastState != null
                && isMiningWarning(lastState) && isMiningWarning(state);
    }

    /**
     * getStateTitle runs first and sets the URL icon, bottom bar and touch mode. The lines after
     * it override the section visibilities, and hideUrlCheckLayoutIfSafe must stay last so that
     * its hiding wins.
     */
    private void showState(WebSiteState state) {
        bigMiningIcon.setVisibility(View.GONE);
        urlCheckTitle.setText(getStateTitle(state));
        miningLayout.setVisibility(state.isMining?View.VISIBLE:View.GONE);
        miningSmallIcon.setVisibility(state.isMining?View.VISIBLE:View.GONE);
        sslLayout.setVisibility(state.isSsl ? View.VISIBLE : View.GONE);
        // The URL section stays hidden while the check is still loading.
        urlCheckLayout.setVisibility(state.isUrlCheckLoading ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(state.isMalicious || state.isFishing ? View.VISIBLE : View.GONE);
        hideUrlCheckLayoutIfSafe(state);
    }

    //Website isMining && !SSL
    private void showMiningOnly() {
        bigMiningIcon.setVisibility(View.VISIBLE);
        miningLayout.setVisibility(View.VISIBLE);
        miningSmallIcon.setVisibility(View.GONE);
        sslLayout.setVisibility(View.GONE);
        urlCheckLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    // only show SSL and Mining -> hide URL check layout
    private void hideUrlCheckLayoutIfSafe(WebSiteState state) {
        // Example: a safe page with SSL and no mining shows the SSL section alone, without the URL
        // check row.
        if (state.isSafe && (state.isMining || state.isSsl)) {
            urlCheckLayout.setVisibility(View.GONE);
        }
    }

    // Mining without SSL, malicious or phishing flags
    private boolean isMiningOnly(WebSiteState state) {
        return state.isMining && !state.isFishing && !state.isMalicious && !state.isSsl;
    }

    //Mining without malicious or phishing flags
    private boolean isMiningWarning(WebSiteState state) {
        return state.isMining && !state.isFishing && !state.isMalicious;
    }

    /**
     * Besides choosing the title, this sets the window's touch handling, the URL icon and the
     * bottom bar. Malicious takes precedence over phishing. For either, the popup stops being
     * focusable and outside touches no longer dismiss it, so the user must pick continue or close.
     * Otherwise it is focusable and dismisses on an outside touch. The icon is GONE only when the
     * page is fully safe, INVISIBLE (keeping its space) for SSL or mining, and VISIBLE for
     * malicious or phishing.
     */
    private String getStateTitle(WebSiteState state) {
        String title = context.getResources().getString(R.string.apus_security_browser_web_check_ok);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        if (isFullySafe(state)) {
            urlCheckIcon.setVisibility(View.GONE);
        } else {
            urlCheckIcon.setVisibility(View.INVISIBLE);
        }
        bottomLayout.setVisibility(View.GONE);
        if (state.isMalicious) {
            title = context.getResources().getString(R.string.apus_security_browser_web_check_malicious);
            setOutsideTouchable(false);
            setFocusable(false);
            setTouchable(true);
            bottomLayout.setVisibility(View.VISIBLE);
            urlCheckIcon.setVisibility(View.VISIBLE);
        } else if (state.isFishing) {
            title = context.getResources().getString(R.string.apus_security_browser_web_check_phishing);
            setOutsideTouchable(false);
            setFocusable(false);
            setTouchable(true);
            bottomLayout.setVisibility(View.VISIBLE);
            urlCheckIcon.setVisibility(View.VISIBLE);
        }
        return title;

    }

    // No SSL, phishing, malicious or mining flag set
    private boolean isFullySafe(WebSiteState state) {
        return !(state.isSsl || state.isFishing || state.isMalicious || state.isMining);
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Continue only dismisses the popup.
        if (id == R.id.tv_popup_website_check_goon) {
            close();
            // 继续浏览
        } else if (id == R.id.btn_popup_website_check_close) {
            // 关闭当前网页
            if (mainListener != null) {
                close();
                mainListener.handleWebsiteCheckAction(4, null);
            }
        }
    }

    /**
     * Unlike showState, a malicious or phishing state forces the URL section visible even while
     * loading, and the bottom bar stays as getStateTitle set it. show calls this before it
     * overwrites lastUrl and lastState, so the callback compares against the previous automatic
     * state. update() then applies the changed touch settings to the open window.
     */
    public void updateState(WebSiteState state, String url, boolean fromUserClick) {
        if (isMiningOnly(state)) {
            showMiningOnly();
        } else {
            urlCheckTitle.setText(getStateTitle(state));
            bigMiningIcon.setVisibility(View.GONE);
            miningLayout.setVisibility(state.isMining?View.VISIBLE:View.GONE);
            miningSmallIcon.setVisibility(state.isMining?View.VISIBLE:View.GONE);
            sslLayout.setVisibility(state.isSsl ? View.VISIBLE : View.GONE);
            if (state.isMalicious || state.isFishing) {
                urlCheckLayout.setVisibility(View.VISIBLE);
            } else {
                urlCheckLayout.setVisibility(state.isUrlCheckLoading ? View.GONE : View.VISIBLE);
            }
            hideUrlCheckLayoutIfSafe(state);
        }
        notifyCallback(state, url);
        update();
        reportMinerBlockToast(state, fromUserClick);
    }

    /**
     * Example: if the last automatic state was safe with mining and SSL and the new state for the
     * same URL is safe with SSL, onSafeWindowShown fires. If the last state was mining without SSL
     * and the new one is mining with SSL and no malicious or phishing flag, onMiningBlocked fires.
     * At most one fires, since they need opposite values of lastState.isSsl.
     */
    private void notifyCallback(WebSiteState state, String url) {
        if (TextUtils.equals(lastUrl, url) && lastState != null && callback != null) {
            if (isMiningAndSsl(lastState) && state.isSafe && (state.isMining || state.isSsl)) {
                callback.onSafeWindowShown();
            }
            if (lastState.isMining && !lastState.isSsl && state.isMining && state.isSsl
                    && !state.isMalicious && !state.isFishing) {
                callback.onMiningBlocked();
            }
        }
    }

    private boolean isMiningAndSsl(WebSiteState state) {
        return state.isSafe && state.isMining && state.isSsl;
    }

    /**
     * Optional; without a callback, notifyCallback does nothing.
     */
    public void setCallback(WebsiteCheckCallback callback) {
        this.callback = callback;
    }
}
