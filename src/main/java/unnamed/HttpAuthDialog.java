package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.DoubleInputDialog;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.utils.UiUtils;

/**
 * Asks for the user name and password of a site's HTTP authentication. Sign-in proceeds with them
 * and keeps them for the host and realm, so the next request reuses them; cancel cancels the
 * request.
 */
public class HttpAuthDialog {
    private final Activity activity;
    private final BrowserMainController controller;
    private DoubleInputDialog dialog;

    public HttpAuthDialog(Activity activity, BrowserMainController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void show(final HttpAuthHandler handler, final String host, final String realm, boolean nightMode) {
        dialog = new DoubleInputDialog(activity, nightMode);
        dialog.setTitle(host);
        dialog.setSubtitle(realm);
        dialog.setFirstLabel(R.string.http_auth_username);
        dialog.setSecondLabel(R.string.http_auth_password);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = dialog.getFirstInput();
                String password = dialog.getSecondInput();
                MainTabController tab = controller.getPageManager();
                WebView view = tab != null ? tab.getCurrentView() : null;
                if (view != null) {
                    view.setHttpAuthUsernamePassword(host, realm, username, password);
                }
                handler.proceed(username, password);
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.applyTheme();
        dialog.setCancelable(false);
        UiUtils.showDialogSafely(dialog);
    }

    public void dismiss() {
        if (dialog != null) {
            DialogUtils.dismissDialogSafely(dialog);
        }
    }
}
