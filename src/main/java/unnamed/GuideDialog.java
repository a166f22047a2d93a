package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

/**
 * Asks the user to let this app install apps (unknown sources); its button opens that setting.
 */
public class GuideDialog extends Dialog {
    public GuideDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.nox_unknown_source_guide);
        findViewById(AppResources.IdRes.app_update_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName()))
                        : new Intent(Settings.ACTION_SECURITY_SETTINGS);
                try {
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                dismiss();
            }
        });
    }
}
