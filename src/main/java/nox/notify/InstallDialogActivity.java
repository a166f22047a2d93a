package nox.notify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;
import com.vector.adkaw;

import java.lang.ref.WeakReference;

import unnamed.Action;
import unnamed.StoreLauncher;
import unnamed.UpdateInfo;
import unnamed.InstallTask;
import unnamed.UpdateConditions;
import unnamed.DialogThrottle;
import unnamed.UpdateDialogs;
import unnamed.UrlOpener;

public class InstallDialogActivity extends Activity {
    private static long lastLaunchTime;

    private UpdateInfo adInfo;
    private Dialog dialog;

    private static Action<Context> continueCallback;
    private static Action<Context> dismissCallback;

    private FinishHandler finishHandler;

    public static void start(Context context, @NonNull UpdateInfo info, String source) {
        start(context, info, source, null, null);
    }

    public static synchronized void start(Context context, @NonNull UpdateInfo info, String source, Action<Context> continueCallback, Action<Context> dismissCallback) {
        if (!"manual".equals(source)) {
            long time = System.currentTimeMillis();
            if (time - lastLaunchTime <= 60000) {
                return;
            }
            lastLaunchTime = time;
        }

        Intent i = new Intent();
        i.setClass(context, adkaw.class);
        info.writeToIntent(i);
        i.putExtra("extra_source", source);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        InstallDialogActivity.continueCallback = continueCallback;
        InstallDialogActivity.dismissCallback = dismissCallback;
        context.startActivity(i);
    }

    /** Downloads the update, or installs it when that version's APK is already complete. */
    public static Action<Context> downloadOrInstall(final UpdateInfo info, final String source) {
        return new Action<Context>() {
            @Override
            public boolean run(Context context) {
                if (!UpdateManager.getInstance().startDownload(context, info)) {
                    new InstallTask(info, false, source).run(context);
                }
                return true;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = UpdateInfo.readFromIntent(getIntent());
        finishHandler = new FinishHandler(this);
        showDialog();
    }

    @Override
    protected void onDestroy() {
        continueCallback = null;
        dismissCallback = null;

        super.onDestroy();
        // Remove any messages in the queue.
        if (finishHandler != null) {
            finishHandler.removeMessages(0);
            finishHandler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            UpdateInfo info = UpdateInfo.readFromIntent(intent);
            if (info != null) {
                adInfo = info;
                showDialog();
            }
        }
    }

    private void showDialog() {
        final UpdateInfo info = adInfo;
        if (continueCallback == null) {
            final String source = getIntent().getStringExtra("extra_source");
            if (UpdateConditions.isUpdateAllowed(this, info)) {
                String url = UpdateManager.getInstance().getImageLoader().getOfficialUrl();
                if (!TextUtils.isEmpty(url) && UpdateConditions.isSideloaded(this)) {
                    continueCallback = new UrlOpener(url, info, source);
                } else {
                    continueCallback = new StoreLauncher(info, source);
                }
            } else if (info.isNormalDownload()) {
                continueCallback = downloadOrInstall(info, source);
            } else {
                continueCallback = new InstallTask(info, true, source);
            }
        }

        if (dialog != null && dialog.isShowing()) {
            // Avoid the dialog to trigger OnDismissListener when dismiss at this time.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        if (dismissCallback == null) {
            dismissCallback = new Action<Context>() {
                @Override
                public boolean run(Context context) {
                    DialogThrottle.incrementShownCount(context, adInfo);
                    return true;
                }
            };
        }
        String source = getIntent().getStringExtra("extra_source");
        dialog = UpdateDialogs.show(this, adInfo, source, continueCallback, dismissCallback);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (finishHandler != null) {
                    // We finish activity after 300ms.
                    finishHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        });
        DialogThrottle.recordShownTime(this, info);
    }

    private static class FinishHandler extends Handler {
        WeakReference<Activity> activityRef;

        FinishHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        activity.finish();
                    }
                } else {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
