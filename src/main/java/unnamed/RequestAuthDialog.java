/*
 * A modal dialog that shows an optional icon, the message text and one line per permission string,
 * styled through ThemeResUtils for day or night mode. The close and agree buttons each notify the
 * RequestAuthCallback and then dismiss the dialog, and a cancel also reports onClose. Touches
 * outside the dialog do not close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

import java.util.List;

public class RequestAuthDialog extends Dialog implements DialogInterface.OnCancelListener,
        View.OnClickListener {

    private String message;
    private Context mContext;
    private List<String> permissions;
    private RequestAuthCallback callback;
    private int iconRes;

    private ImageView closeButton;
    private ImageView imageView;
    private TextView titleView;
    private LinearLayout permissionLayout;
    private TextView agreeButton;

    public RequestAuthDialog(@NonNull Context context, int iconRes, String message, String title,
                             List<String> permissions, RequestAuthCallback callback) {
        super(context, R.style.dialog);
        setupDialog(context, iconRes, message, title, permissions, callback);
    }

    private void setupDialog(@NonNull Context context, int iconRes, String message, String title,
                             List<String> permissions, RequestAuthCallback callback) {
        // The layout must be set before bindViews looks up its views, and the fields must be
        // assigned before bindViews reads iconRes, message and permissions.
        setContentView(R.layout.layout_dialog_request_auth);
        mContext = context;
        this.callback = callback;
        this.iconRes = iconRes;
        this.message = message;
        this.permissions = permissions;
        Window window = getWindow();
        if (window != null) {
            // From API 21 the content is laid out behind a transparent status bar; on API 19 and
            // 20 a translucent status bar is used instead. In both cases the area behind the
            // dialog is dimmed by half.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setDimAmount(0.5f);
        }

        bindViews();
        // Touches outside are ignored, so only the two buttons or a cancel close the dialog.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        imageView = findViewById(R.id.iv_request_auth_image);
        titleView = findViewById(R.id.tv_request_auth_title);
        permissionLayout = findViewById(R.id.ll_request_permission);
        agreeButton = findViewById(R.id.btn_agree);

        // An iconRes of -1 keeps the image defined in the layout.
        if (iconRes != -1) {
            imageView.setImageResource(iconRes);
        }
        titleView.setText(message);
        closeButton.setOnClickListener(this);
        closeButton.setBackgroundResource(ThemeResUtils.getSelectorBackground(mContext));
        // The close icon is tinted by multiplying with the night summary colour or the day main
        // text colour.
        if (ThemeManager.getInstance(mContext).isNightMode()) {
            closeButton.setColorFilter(
                    mContext.getResources().getColor(R.color.night_summary_text_color),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            closeButton.setColorFilter(
                    mContext.getResources().getColor(R.color.def_theme_main_text_color),
                    PorterDuff.Mode.MULTIPLY);
        }
        agreeButton.setOnClickListener(this);

        // A null or empty list hides the permission area. Otherwise one 14sp TextView per entry is
        // appended in list order, all sharing one LayoutParams with a 12 dp bottom margin.
        if (permissions == null || permissions.size() == 0) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, UiUtils.dp2px(mContext, 12));
            int subTextColor = ThemeResUtils.getSubtitleTextColor(mContext, true);
            for (String permission : permissions) {
                TextView tv = new TextView(mContext);
                tv.setText(permission);
                tv.setTextSize(14);
                tv.setTextColor(subTextColor);
                tv.setLayoutParams(params);
                permissionLayout.addView(tv);
            }
        }

        View container = findViewById(R.id.ll_container);
        container.setBackgroundResource(ThemeResUtils.getCornerBackground(mContext));

        // Night mode lowers the opacity of the image and the agree button to 0.6.
        float alpha = ThemeResUtils.getThemeAlpha(mContext);
        imageView.setAlpha(alpha);
        agreeButton.setAlpha(alpha);
        titleView.setTextColor(ThemeResUtils.getMainTextColor(mContext, true));
    }

    /**
     * Each button calls the callback before dismissing; with a null callback the dialog simply
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                if (callback != null) {
                    callback.onClose();
                }
                DialogUtils.dismissDialogSafely(this);
                break;
            case R.id.btn_agree:
                if (callback != null) {
                    callback.onAgree();
                }
                DialogUtils.dismissDialogSafely(this);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the dialog is cancelled, so closing it without a button still reports onClose.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onClose();
        }
    }

    public interface RequestAuthCallback {
        void onClose();

        void onAgree();
    }
}
