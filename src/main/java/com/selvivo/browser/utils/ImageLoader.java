/*
 * Wraps Glide image loads for the browser. Each static method first skips the request when the
 * context is an Activity that is finishing, then builds a Glide request and silently drops any
 * exception thrown while doing so. The methods differ in their target (an ImageView, a
 * BitmapImageViewTarget or a SimpleTarget) and in the transforms they apply: fit-center,
 * center-crop, rounded corners through CornerTransformation, or an ImageFilterTransformation
 * chosen by RomUtils.isMeizu.
 */
package com.selvivo.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvivo.browser.R;
import com.selvivo.browser.widgets.CornerTransformation;

import unnamed.ImageFilterTransformation;

public class ImageLoader {
    public static void loadImage(Context context, String url, int defPlaceHolderId, ImageView imageView) {
        // Only an Activity context is checked; an application context always goes ahead to the
        // load.
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            // fitCenter scales the image to fit inside the view.
            Glide.with(context).load(url).placeholder(defPlaceHolderId).fitCenter().into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadImageWithListener(Context context, String url, int defPlaceHolderId, ImageView imageView, RequestListener listener) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            // Same guard as loadImage, but the listener sees the request outcome and no fitCenter
            // is requested.
            Glide.with(context).load(url).placeholder(defPlaceHolderId).listener(listener).into(imageView);
        } catch (Exception ex) {
        }
    }

    public static void loadCornerImage(Context context, String url, BitmapImageViewTarget target) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            // asBitmap with ARGB_8888 decodes with an alpha channel. The rounded grey drawable
            // serves only as the placeholder; the loaded bitmap goes to the caller's target as is.
            Glide.with(context).load(url).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.drawable.bg_with_corner_6_grey)
                    .into(target);
        } catch (Exception e) {
        }
    }

    public static void loadBitmap(Context context, String url, SimpleTarget<GlideDrawable> simpleTarget) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            // Meizu devices get only the default ImageFilterTransformation; all others get a
            // center crop followed by ImageFilterTransformation(context, 30, 4). Transforms run in
            // array order.
            if (RomUtils.isMeizu()) {
                Glide.with(context)
                        .load(url)
                        .dontAnimate()
                        .transform(new BitmapTransformation[]{new ImageFilterTransformation(context)})
                        .into(simpleTarget);
            } else {
                Glide.with(context)
                        .load(url)
                        .dontAnimate()
                        .transform(new BitmapTransformation[]{
                                new CenterCrop(context),
                                new ImageFilterTransformation(context, 30, 4)})
                        .into(simpleTarget);
            }
        } catch (Exception e) {
        }
    }

    public static void loadCenterCropImage(Context context, String url, SimpleTarget<GlideDrawable> simpleTarget) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }
        try {
            // Center-crops into the caller's target with the fade animation disabled.
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .dontAnimate()
                    .into(simpleTarget);
        } catch (Exception e) {
        }
    }

    public static void loadPlaceholderImageWithListener(Context context, String url, ImageView imageView, int placeholderResId, int corner, RequestListener listener) {
        if (context instanceof Activity) {
            boolean contextDestroyed = false;
            contextDestroyed |= ((Activity) context).isFinishing();

            if (contextDestroyed) {
                return;
            }
        }

        // corner is given in dp and converted to pixels. The transform is built outside the try
        // block, so an exception from it reaches the caller.
        CornerTransformation fitTransform = new CornerTransformation(context, UiUtils.dp2px(context, corner));
        try {
            // CenterCrop runs before the corner transform, so the corners are cut from the already
            // cropped bitmap.
            Glide.with(context).load(url).asBitmap()
            .placeholder(placeholderResId)
            .transform(new BitmapTransformation[]{
                            new CenterCrop(context),
                            fitTransform})
            .listener(listener)
            .into(imageView);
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

        // Same pipeline as loadPlaceholderImageWithListener, without a listener.
        CornerTransformation fitTransform = new CornerTransformation(context, UiUtils.dp2px(context, corner));
        try {
            Glide.with(context).load(url).asBitmap()
            .placeholder(placeholderResId)
            .transform(new BitmapTransformation[]{
                            new CenterCrop(context),
                            fitTransform})
            .into(imageView);
        } catch (Exception e) {
        }
    }
}
