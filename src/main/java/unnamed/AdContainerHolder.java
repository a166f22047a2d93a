package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's views that a native ad is shown in: its whole container, the media slot, texts and
 * icon.
 */
public class AdContainerHolder {
    public ViewGroup container;
    public View containerView;
    public ViewGroup adContainer;
    public TextView titleView;
    public TextView descriptionView;
    public TextView actionView;
    public ImageView iconView;

    /** The texts and icon that are there: a tap on them is a click on the ad. */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        for (View view : new View[]{titleView, descriptionView, actionView, iconView}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }
}
