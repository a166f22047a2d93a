package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners with the given radius in pixels: all four,
 * or only the left or right pair.
 */
public class CornerTransformation extends BitmapTransformation {
    private final int radius;
    private final CornerType cornerType;

    public CornerTransformation(Context context, int radius) {
        this(context, radius, CornerType.ALL);
    }

    public CornerTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The square half covers the corners that stay sharp.
        if (cornerType == CornerType.LEFT) {
            canvas.drawRect(width / 2f, 0, width, height, paint);
        } else if (cornerType == CornerType.RIGHT) {
            canvas.drawRect(0, 0, width / 2f, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CornerTransformation(radius=" + radius + ", type=" + cornerType + ")";
    }

    public enum CornerType {
        ALL, LEFT, RIGHT
    }
}
