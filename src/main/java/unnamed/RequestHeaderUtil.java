package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.apache.http.HttpRequest;

import java.util.Locale;

/**
 * Headers that every request of the app's own HTTP client carries: who asks (app and version)
 * and in which language.
 */
public class RequestHeaderUtil {
    public static void addCommonHeaders(Context context, HttpRequest request) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        request.setHeader("User-Agent", context.getPackageName() + "/" + version);
        request.setHeader("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
