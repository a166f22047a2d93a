package com.selvivo.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.CornerTransformation;

import unnamed.ImageFilterTransformation;
import unnamed.nb;
import unnamed.np;
import unnamed.nv;
import unnamed.qx;
import unnamed.sx;
import unnamed.tp;
import unnamed.tt;

public class ImageLoader {
    public static void loadImage(Context context, String url, int defPlaceHolderId, ImageView imageView) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            nb.b(context).a(url).a(defPlaceHolderId).d().a(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageWithListener(Context context, String url, int defPlaceHolderId, ImageView imageView, sx listener) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            nb.b(context).a(url).a(defPlaceHolderId).a(listener).a(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadCornerImage(Context context, String url, tt target) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            nb.b(context).a(url).j().a(np.PREFER_ARGB_8888)
                    .a(R.drawable.bg_with_corner_6_grey)
                    .a(target);
        } catch (Exception e) {
        }
    }

    public static void loadBitmap(Context context, String url, tp<qx> simpleTarget) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            if (RomUtils.isMeizu()) {
                nb.b(context)
                        .a(url)
                        .a()
                        .a(new nv[]{new ImageFilterTransformation(context)})
                        .a(simpleTarget);
            } else {
                nb.b(context)
                        .a(url)
                        .a()
                        .a(new nv[]{
                                new com.bumptech.glide.load.resource.bitmap.e(context),
                                new ImageFilterTransformation(context, 30, 4)})
                        .a(simpleTarget);
            }
        } catch (Exception e) {
        }
    }

    public static void loadCenterCropImage(Context context, String url, tp<qx> simpleTarget) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            nb.b(context)
                    .a(url)
                    .c()
                    .a()
                    .a(simpleTarget);
        } catch (Exception e) {
        }
    }

    public static void loadPlaceholderImageWithListener(Context context, String url, ImageView imageView, int placeholderResId, int corner, sx listener) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }

        CornerTransformation fitTransform = new CornerTransformation(context, UiUtils.dp2px(context, corner));
        try {
            nb.b(context).a(url).j()
            .a(placeholderResId)
            .a(new nv[]{
                            new com.bumptech.glide.load.resource.bitmap.e(context),
                            fitTransform})
            .a(listener)
            .a(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadPlaceholderImage(Context context, String url, ImageView imageView, int placeholderResId, int corner) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }

        CornerTransformation fitTransform = new CornerTransformation(context, UiUtils.dp2px(context, corner));
        try {
            nb.b(context).a(url).j()
            .a(placeholderResId)
            .a(new nv[]{
                            new com.bumptech.glide.load.resource.bitmap.e(context),
                            fitTransform})
            .a(imageView);
        } catch (Exception e) {
        }
    }
}
