/*
 * Shows a popup with three privacy actions (change password, delete and set security question) and
 * passes a tap on any of them to a PrivacyActionListener before closing the popups.
 * createContentView inflates the layout and keeps it in contentView. prepareContent then wires the
 * buttons from that view, so it depends on createContentView having run first. Text and background
 * colours come from the night-mode flag, which is read once in the constructor. The card gets
 * either an elevation or zeroed margins, depending on the platform version.
 */
package com.selvivo.browser.privacy.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.privacy.ui.activity.PrivacyHomeActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.launcher.search.BasePopupMenu;

import unnamed.PrivacySettingsStore;

public class PrivacyMorePopup extends BasePopupMenu implements View.OnClickListener {

    private PrivacyHomeActivity.PrivacyActionListener listener;
    private View contentView;
    /**
     * Read once in the constructor, so a night-mode change after the popup is built does not
     * recolour it.
     */
    private boolean nightMode;

    public PrivacyMorePopup(Context context) {
        super(context, 2);
        nightMode = BrowserSettings.getInstance(context).isNightMode();
        setMenuType("privacy_more");
    }

    public void setListener(PrivacyHomeActivity.PrivacyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.privacy_popupwindow, null);
        return contentView;
    }

    @Override
    public void prepareContent() {
        // Each call looks up the id in contentView, makes this popup its click listener and
        // applies the day or night colours.
        setupButton(R.id.change_password);
        setupButton(R.id.delete);
        setupButton(R.id.set_security_question);
        // The security question entry is hidden once an answer has been stored
        if(!TextUtils.isEmpty(PrivacySettingsStore.getInstance().getPrivacyAnswer())){
            contentView.findViewById(R.id.set_security_question).setVisibility(View.GONE);
        }

        CardView rootLayout=(CardView)contentView.findViewById(R.id.root_card);
        // From Lollipop on, the card gets a 10 dp elevation converted to pixels. On older versions
        // no elevation is set, and its left, right and bottom margins are zeroed instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            rootLayout.setElevation(UiUtils.dp2px(context, 10f));
        }else{
            FrameLayout.LayoutParams pm= (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            pm.leftMargin=0;
            pm.rightMargin=0;
            pm.bottomMargin=0;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three wired ids reach a listener method, and each call is skipped when no
        // listener was set.
        switch (view.getId()) {
            case R.id.set_security_question:
                if (listener != null) {
                    listener.onSetSecurityQuestion();
                }
                break;
            case R.id.change_password:
                if(listener != null) {
                    listener.onChangePassword();
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
        }
        // Runs after every click, whether or not a listener handled it.
        dismissPopups();
    }
    private final void setupButton(int id) {
        TextView btn= (TextView) contentView.findViewById(id);
        // The root card background is set again on each of the three calls, always to the same
        // drawable for the current mode.
        CardView rootLayout=(CardView)contentView.findViewById(R.id.root_card);
        btn.setOnClickListener(this);
        if(!nightMode){
            btn.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            btn.setBackgroundResource(R.drawable.selector_bg);
            rootLayout.setBackgroundResource(R.drawable.circle_corner_bg_white);
        }else{
            btn.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            btn.setBackgroundResource(R.drawable.selector_bg_white);
            rootLayout.setBackgroundResource(R.drawable.circle_corner_bg_black);
        }
    }
}
