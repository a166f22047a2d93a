package nox.notify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vector.adkga;

import unnamed.UpdateInfo;
import unnamed.CachedInstaller;
import unnamed.PackageUtils;
import unnamed.UpdateStatsReporter;
import unnamed.StatsEventBuilder;
import unnamed.GuideDialog;

public class GuideActivity extends Activity {

    private UpdateInfo adInfo;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(PackageUtils.isEnabled(GuideActivity.this)){
                    if(adInfo != null){
                        CachedInstaller.install(GuideActivity.this, adInfo, false);
                        UpdateStatsReporter.report(67305333,
                                StatsEventBuilder.build("guide_ni_succ", adInfo.packageName), true);
                    }
                } else {
                    // Retry once a second while attempts remain.
                    int times = msg.arg1;
                    times--;
                    if (times > 0) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, times, 0), 1000);
                    }
                }
            }
        }
    };

    public static void start(Context context, UpdateInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, adkga.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        info.writeToIntent(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            adInfo = UpdateInfo.readFromIntent(intent);
        }
        GuideDialog dialog = new GuideDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                // Start checking with up to 30 attempts.
                handler.sendMessage(handler.obtainMessage(1, 30, 0));
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Display display = getWindowManager().getDefaultDisplay();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = display.getWidth();
            window.setAttributes(layoutParams);
        }
    }
}
