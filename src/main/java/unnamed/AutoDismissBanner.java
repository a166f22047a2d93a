/*
 * Base for a bottom-centred banner that inflates a subclass layout into itself, attaches to the
 * activity's content frame on show, and removes itself after three seconds. A static id records
 * the banner currently shown, so a newly constructed banner first removes the previous one from
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvivo.browser.utils.UiUtils;

/**
 * 自动消失的视图
 */

public abstract class AutoDismissBanner extends FrameLayout {
    private Activity activity;
    /**
     * Shared by every subclass, with -1 meaning no banner is recorded. A banner without an id
     * returns View.NO_ID (-1) from getId, so nothing is recorded and the next banner leaves it in
     * place.
     */
    private static int pendingBannerId = -1;

    public AutoDismissBanner(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        int layoutId = getLayoutId();
        setLayout(layoutId);

    }

    private void setLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        // setupViews runs inside the base constructor, before a subclass's own field initializers,
        // so it must not rely on them.
        setupViews();
        removeStaleBanner();
    }

    private void removeStaleBanner() {
        int existId = pendingBannerId;
        if (existId == -1) {
            return;
        }
        View existView = activity.findViewById(existId);
        if (existView != null && existView.getParent() != null) {
            existView.setVisibility(View.GONE);
            ((ViewGroup) existView.getParent()).removeView(existView);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    public void show() {
        if (getParent() != null) {
            // If the banner is already attached, a second show neither adds the view again nor
            // schedules another hide.
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            try {
                FrameLayout contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = UiUtils.dp2px(activity, 64.0F);
                this.setLayoutParams(layoutParams);
                contentLayout.addView(this);
                this.setVisibility(VISIBLE);
                bringToFront();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 3000);
                pendingBannerId = getId();
            } catch (Exception e) {

            }

        }
    }

    public void hide() {
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        pendingBannerId = -1;
    }
}
