/*
 * Makes a recoloured copy of a drawable resource: every pixel takes the tint's RGB while keeping
 * the source's shape through its alpha, drawn onto a new bitmap of the same size and config.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapTinter {

    public static Bitmap tintBitmap(Context context, int drawableRes, int tintColor) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableRes);

        ColorMatrix colorMatrix = new ColorMatrix();
        // Each output RGB channel is just the tint's constant; alpha is the source alpha scaled by
        // the tint alpha, so tint alpha 128 and pixel alpha 200 give about 100.
        colorMatrix.set(new float[]{
                0.0f, 0.0f, 0.0f, 0.0f, Color.red(tintColor),
                0.0f, 0.0f, 0.0f, 0.0f, Color.green(tintColor),
                0.0f, 0.0f, 0.0f, 0.0f, Color.blue(tintColor),
                0.0f, 0.0f, 0.0f, Color.alpha(tintColor) / 255.0f, 0.0f
        });

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);

        return result;
    }
}
