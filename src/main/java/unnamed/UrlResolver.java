package unnamed;

import android.content.Context;
import android.net.Uri;

import com.selvivo.browser.R;

/**
 * Builds the address of a page's translation: the page URL, encoded, put in place of "%s" in the
 * translate_page_url setting.
 */
public class UrlResolver {

    public static String resolve(Context context, String url) {
        return context.getString(R.string.translate_page_url).replace("%s", Uri.encode(url));
    }
}
