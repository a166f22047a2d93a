/*
 * Builds a long custom toast announcing an install. It inflates the toast layout and fills its
 * title and content strings with the app name that IconLoader resolves for the package.
 * ToastBase.show cancels any earlier toast before this one is shown.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class InstallToast extends ToastBase {

    @Override
    protected Toast createToast(Context context, @NonNull UpdateInfo info) {
        final Toast toast = new Toast(context);
        final View view = View.inflate(context, AppResources.LayoutRes.nox_az_toast, null);
        final TextView tv1 = (TextView) view.findViewById(AppResources.IdRes.nox_az_toast_title);
        final TextView tv2 = (TextView) view.findViewById(AppResources.IdRes.nox_az_toast_content);
        // The same app name is formatted into both the title and the content string.
        final CharSequence appName = IconLoader.loadAppName(context, info.packageName, info);
        tv1.setText(context.getString(AppResources.StringRes.app_update_normal_install_title, appName));
        tv2.setText(context.getString(AppResources.StringRes.app_update_normal_install_content, appName));
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
}
