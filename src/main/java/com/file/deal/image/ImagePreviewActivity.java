package com.file.deal.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvivo.browser.utils.FileUtils;

import unnamed.DurationTimer;

/**
 * Shows the picture at the file path handed in (extra "path"), scaled down to at most 2048 pixels
 * a side, or else the picture at the intent's URI, over black; a tap closes it. The time it shows
 * goes to the file-deal stats.
 */
public class ImagePreviewActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    private final DurationTimer timer = new DurationTimer("image_preview_ui");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = decode(path);
        if (bitmap == null && getIntent().getData() != null) {
            bitmap = FileUtils.decodeImage(getContentResolver(), getIntent().getData(), MAX_SIDE);
        }
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
    }

    /** Null when the path holds no picture. */
    private static Bitmap decode(String path) {
        return path == null ? null : FileUtils.decodeImage(path, MAX_SIDE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.stop();
    }
}
