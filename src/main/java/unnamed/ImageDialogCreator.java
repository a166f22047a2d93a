/*
 * Builds the image-style update dialog on top of UpdateDialog. The title, content and an
 * emphasized positive button come from the UpdateInfo, and a local icon is shown at once when the
 * image loader has one. An optional remote image is then fetched asynchronously from info.apkPath,
 * and each load outcome is reported to UpdateStatsReporter along with getCreatedTime().
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.miralor.core.UpdateManager;

@SuppressLint("LongLogTag")
public class ImageDialogCreator extends DialogPresenter {

    public ImageDialogCreator(boolean giveUpClean, boolean showWithBtn) {
        super(giveUpClean, showWithBtn);
    }

    @Override
    protected Dialog buildDialog(@NonNull final Activity activity, @NonNull final UpdateInfo info) {
        final Context appContext = activity.getApplicationContext();
        final UpdateDialog dlg = new UpdateDialog(activity).setTitleText(info.updateLog)
                .setContentText(info.title)
                .setPositiveButton(info.subtitle, true,
                        createPositiveListener(appContext));

        // Captured now because the load callback fills this view later, possibly after buildDialog
        // has already returned.
        final ImageView imageView = dlg.getImageView();
        final Drawable localImg = UpdateManager.getInstance().getImageLoader().getDialogIcon(appContext);
        if (localImg != null) {
            dlg.setImage(localImg);
        }
        final ImageLoader imageLoader = UpdateManager.getInstance().getImageLoader().getLoader();
        if (imageLoader != null) {
            // No remote load happens when the image loader returns no loader; the dialog then
            // shows only the local icon, or no image.
            imageLoader.load(activity, info.apkPath, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    // The view is updated through runOnUiThread because the callback may arrive
                    // off the UI thread. UpdateDialog starts the image view as GONE, hence the
                    // explicit VISIBLE.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateStatsReporter.report(67305333,
                                    StatsEventBuilder.imageEvent(getCreatedTime(), info.apkPath, 1), true);
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
                    // A failure reports status 0 and leaves the image view as it was.
                    UpdateStatsReporter.report(67305333,
                            StatsEventBuilder.imageEvent(getCreatedTime(), info.apkPath, 0), true);
                }
            });
        }
        info.isFlag128Set();
        return dlg;
    }


}
