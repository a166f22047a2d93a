package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs a picture: it scales the picture down by the sampling factor,
 * then runs a box blur of the given radius over rows and columns.
 */
public class ImageFilterTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public ImageFilterTransformation(Context context) {
        this(context, 25, 1);
    }

    public ImageFilterTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, width, height, 1, width);
        blur(pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass: each of the lines holds length pixels, step apart, and lines start lineStep apart.
     * Every pixel becomes the mean of the 2 * radius + 1 pixels around it, edges repeated.
     */
    private void blur(int[] pixels, int length, int lines, int step, int lineStep) {
        int[] out = new int[length];
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, pixels[start + clamp(k, length) * step], 1);
            }
            for (int k = 0; k < length; k++) {
                out[k] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | (sum[3] / window);
                add(sum, pixels[start + clamp(k + radius + 1, length) * step], 1);
                add(sum, pixels[start + clamp(k - radius, length) * step], -1);
            }
            for (int k = 0; k < length; k++) {
                pixels[start + k * step] = out[k];
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String getId() {
        return "ImageFilterTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
