package org.lorvaria.mediation.core.wrapperads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Makes the container that a wrapped (full-screen) ad draws itself into when its caller gives
 * none; the key names the ad it belongs to.
 */
public class AdContainerFactory {
    public static ViewGroup createContainer(Context context, String key) {
        FrameLayout container = new FrameLayout(context);
        container.setTag(key);
        return container;
    }
}
