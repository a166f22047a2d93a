package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import bolts.Task;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The update prompts' image loader: fetches a picture URL in the background, keeps the last few
 * pictures in memory, and answers on the main thread.
 */
public class UpdateImageLoader extends ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<>(8);

    @Override
    public void load(Context context, String subject) {
        load(context, subject, null, 0, 0);
    }

    @Override
    public void load(Context context, String subject, LoadCallback callback) {
        load(context, subject, callback, 0, 0);
    }

    @Override
    public void load(Context context, String subject, int width, int height) {
        load(context, subject, null, width, height);
    }

    @Override
    public void load(Context context, final String subject, final LoadCallback callback, final int width, final int height) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = fetch(subject, width, height);
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final Bitmap result = bitmap;
                final String reason = error;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onBitmapLoaded(result);
                            } else {
                                callback.onLoadFailed(reason);
                            }
                        }
                    });
                }
                return null;
            }
        });
    }

    @Override
    public void loadTo(Context context, String subject, ImageView target) {
        loadTo(context, subject, target, 0, 0);
    }

    @Override
    public void loadTo(Context context, String subject, final ImageView target, int width, int height) {
        load(context, subject, new LoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String reason) {
            }
        }, width, height);
    }

    @Override
    public void clear(Context context) {
        cache.evictAll();
    }

    private Bitmap fetch(String url, int width, int height) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("no picture");
        }
        String key = url + "@" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            InputStream in = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                throw new IllegalStateException("not a picture: " + url);
            }
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
