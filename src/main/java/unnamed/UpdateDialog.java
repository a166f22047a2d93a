/*
 * Custom update dialog whose image, title and buttons all start hidden; the fluent setters reveal
 * them as callers fill them. The window is set up in the constructor before setContentView,
 * because requestFeature must come before any content is added. Clicking the positive button runs
 * the given listener and then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class UpdateDialog extends Dialog {

    /**
     * Color applied to the positive button text when setPositiveButton is called with emphasize
     * set to true.
     */
    private int accentColor;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;

    UpdateDialog(@NonNull Context context) {
        super(context);
        final Window w = getWindow();
        if (w != null) {
            w.requestFeature(Window.FEATURE_NO_TITLE);
            w.setBackgroundDrawableResource(AppResources.DrawableRes.nox_dialog_bg);
            w.setDimAmount(0.6f);
        }
        accentColor = ContextCompat.getColor(context, AppResources.ColorRes.app_update_accent_color);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        setContentView(AppResources.LayoutRes.nox_dialog);
        imageView = (ImageView) findViewById(AppResources.IdRes.nox_dialog_img);
        imageView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(AppResources.IdRes.nox_dialog_title);
        titleView.setVisibility(View.GONE);
        contentView = (TextView) findViewById(AppResources.IdRes.nox_dialog_content);
        negativeButton = (Button) findViewById(AppResources.IdRes.nox_dialog_neg_button);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) findViewById(AppResources.IdRes.nox_dialog_pos_button);
        positiveButton.setVisibility(View.GONE);
        UpdateDialog.this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public UpdateDialog setImage(Drawable drawable) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * Exposed so callers can fill the image later, as ImageDialogCreator does after an async load.
     * The caller must then make the view visible itself.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public UpdateDialog setTitleText(@NonNull CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * Unlike the other setters, this one leaves visibility alone, because the content view is
     * never hidden in this class.
     */
    public UpdateDialog setContentText(@NonNull CharSequence contentText) {
        contentView.setText(contentText);
        return this;
    }

    UpdateDialog setPositiveButton(@NonNull CharSequence text, boolean emphasize,
                                   final OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        if (emphasize) {
            positiveButton.setTextColor(accentColor);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed. Either way the dialog is dismissed after the click,
                // and a listener that is present receives BUTTON_POSITIVE.
                if (listener != null) {
                    listener.onClick(UpdateDialog.this, BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        return this;
    }
}
