package com.selvivo.browser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;

import java.util.List;

import unnamed.ContentAdItem;

/**
 * "Hot news" row of the exit dialog: the next recommended feed item from ExitRecommendManager,
 * its title over its first three pictures. Hidden when the feature is off or no item is left.
 */
public class ExitHotNewsView extends LinearLayout {
    private final TextView titleView;
    private final ImageView[] imageViews = new ImageView[3];
    private ContentAdItem item;

    public ExitHotNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UiUtils.dp2px(context, 12);
        setPadding(padding, 0, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(getResources().getColor(R.color.def_theme_main_text_color));
        addView(titleView);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[i].setPadding(0, padding / 2, i < imageViews.length - 1 ? padding / 2 : 0, 0);
            row.addView(imageViews[i], new LayoutParams(0, padding * 6, 1f));
        }
        addView(row);
        bind();
    }

    public boolean canShow(Context context) {
        return ExitRecommendManager.getInstance(context).getNextAd() != null;
    }

    /** The item shown so far counts as read; the next one takes its place. */
    public void refresh() {
        if (item != null) {
            item.loaded = true;
        }
        bind();
    }

    private void bind() {
        ExitRecommendManager manager = ExitRecommendManager.getInstance(getContext());
        item = manager.isEnabled() ? manager.getNextAd() : null;
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        titleView.setText(item.getTitle());
        List<String> images = item.getImages();
        for (int i = 0; i < imageViews.length; i++) {
            ImageLoader.loadImage(getContext(), images.get(i), 0, imageViews[i]);
        }
        setVisibility(VISIBLE);
        item.onExpose(this);
    }
}
