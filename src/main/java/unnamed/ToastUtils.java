/*
 * Shows a long-duration toast for a string resource id.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(final Context context, final int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

}
