/*
 * Abstract contract for loading an image for a subject string, delivered either to a LoadCallback
 * or straight into an ImageView, with overloads that add a width and height; clear(Context) is the
 * one operation that loads nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageLoader {
    /**
     * Receives either the loaded Bitmap or a failure reason string.
     */
    public interface LoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
        void onLoadFailed(String reason);
    }
    
    public abstract void load(Context context, String subject);
    public abstract void load(Context context, String subject, LoadCallback callback);
    public abstract void load(Context context, String subject, int width, int height);
    public abstract void load(Context context, String subject, LoadCallback callback, int width, int height);
    public abstract void loadTo(Context context, String subject, ImageView target);
    public abstract void loadTo(Context context, String subject, ImageView target, int width, int height);
    public abstract void clear(Context context);
}
