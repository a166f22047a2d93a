/*
 * Copies an image file into the media store and offers the resulting content uri to other apps
 * through an attach-data intent, reporting no failure to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageShareUtils {
	public static void shareImage(Activity activity, String filePath, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("mimeType", "image/*");
		try {
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), filePath, null, null));
			intent.setData(uri);
			// A requestCode of 0 means no result is wanted; any other value starts the chooser for
			// a result.
			if (requestCode == 0) {
				activity.startActivity(intent);
			}else{
				activity.startActivityForResult(intent,requestCode);
			}
        }catch (Throwable e){
		    //ignore
        }
	}
}
