/*
 * Binds a place suggestion row: a circular icon loaded with Glide, the name, star rating, distance
 * and address, with colors switched for day or night. Every text field is reset even when empty,
 * and the icon is cleared when there is no URL, because rows are recycled between different
 * suggestions. Tapping the row reports the place's URL to the shared listener. It does nothing
 * when the item has no URL.
 */
package com.selvivo.browser.search.suggestions;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;

import java.math.BigDecimal;

import unnamed.SuggestionResponse;

public class PlaceSuggestionHolder extends RecyclerView.ViewHolder {

    private RelativeLayout layout;
    private ImageView iconView;
    private ImageView websiteIcon;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView distanceView;
    private TextView addressView;
    private NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public PlaceSuggestionHolder(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        layout = itemView.findViewById(R.id.suggestion_facebook_layout);
        iconView = itemView.findViewById(R.id.tercel_suggest_item_icon_imv);
        nameView = itemView.findViewById(R.id.tercel_suggest_item_name_tv);
        websiteIcon = itemView.findViewById(R.id.tercel_suggest_item_website_imv);
        ratingBar = itemView.findViewById(R.id.tercel_suggest_item_rating_bar);
        distanceView = itemView.findViewById(R.id.tercel_suggest_item_distance_tv);
        addressView = itemView.findViewById(R.id.tercel_suggest_item_address_tv);
        this.listener = listener;
    }

    /**
     * Null items return before any view is touched.
     */
    public void bind(final SuggestionResponse.Suggestion item, boolean nightMode) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.getIconUrl())) {
            // Glide shows the placeholder while loading, and centerCrop fits the image to the
            // view. The custom target below then replaces the usual bitmap handling with a
            // circular drawable.
            Glide.with(itemView.getContext())
                    .load(item.getIconUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.suggestion_facebook_holder)
                    .into(new BitmapImageViewTarget(iconView){
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(itemView.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iconView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Cancels any load still pending for this ImageView from an earlier binding, so that
            // load cannot later overwrite the placeholder.
            Glide.clear(iconView);
            iconView.setImageResource(R.drawable.suggestion_facebook_holder);
        }

        if (!TextUtils.isEmpty(item.getName())) {
            nameView.setText(item.getName());
        } else {
            nameView.setText("");
        }

        // The rating arrives as a string. An unparsable value such as "n/a" makes parseFloat
        // throw, and the catch then hides the bar.
        try {
            String ratingStr = item.getRating();
            if (!TextUtils.isEmpty(ratingStr)) {
                float rating = Float.parseFloat(ratingStr);
                ratingBar.setRating(rating);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ratingBar.setRating(3);
            ratingBar.setVisibility(View.GONE);
        }

        // Distances of 1 or more are shown in km, rounded half-up to two decimals, e.g. 1.23456
        // gives "1.23km". The double is printed as is, so 2.0 shows "2.0km".
        double distance = item.getDistance();
        if (distance >= 1) {
            BigDecimal bigDecimal = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP);
            double result = bigDecimal.doubleValue();
            distanceView.setText(result + "km");
        } else {
            // Below 1 the value is multiplied by 1000 and truncated to whole meters, e.g. 0.4567
            // gives "456m" and 0 gives "0m".
            int distanceM = (int) (item.getDistance() * 1000);
            distanceView.setText(distanceM + "m");
        }

        if (!TextUtils.isEmpty(item.getAddress())) {
            addressView.setText(item.getAddress());
        } else {
            addressView.setText("");
        }


        // Only a non-empty URL is reported; unlike the other holders there is no fallback to the
        // name.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        listener.onPlaceClick(item.getUrl());
                    }
                }
            }
        });


        // Night mode uses the dark background and the main night color for all three texts; day
        // mode gives the address the lighter summary color.
        if (nightMode) {
            layout.setBackgroundResource(R.drawable.suggestion_facebook_bg_black);
            nameView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
            distanceView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
            addressView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
        } else {
            layout.setBackgroundResource(R.drawable.suggestion_facebook_bg);
            nameView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color));
            distanceView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color));
            addressView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_summary_text_color));
        }



    }

}
