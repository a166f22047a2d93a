/*
 * Decides whether the system notification title text is light. It builds a notification with a
 * known title, inflates its content view, finds the title TextView and compares that view's color
 * with black. The lookup tries android.R.id.title first; if that id is not found, it walks the
 * whole view tree for a TextView showing the title text and stores that view's color in a static
 * field.
 */
package com.selvivo.browser.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

public class NotificationTextColor {

    private static final String TAG = "q";

    /**
     * Written by the tree walk. It keeps the last matched color and is 0 until a match occurs.
     */
    private static int cachedTextColor;

    /**
     * True when the title color is at least 180 away from black: white is about 441 away and
     * counts as light, grey 0x808080 at about 222 does too, and 0x404040 at about 111 does not.
     */
    public static boolean hasLightNotificationText(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    private static int getNotificationTextColor(Context context) {
        int textColor = findNotificationTextColor(context);
        return textColor;
    }

    // compares the opaque colors by their euclidean distance in RGB space
    private static boolean isColorSimilar(int baseColor, int color) {
        // Forcing alpha to 0xff makes the comparison ignore transparency.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        return Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue) < 180.0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int findNotificationTextColor(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("DUMMY_TITLE");
        Notification notification = builder.build();
        // From API 24 the builder creates the view, because notification.contentView may not be
        // filled in there.
        RemoteViews contentView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? builder.createContentView() : notification.contentView;
        // Inflates the RemoteViews into real views under a throwaway FrameLayout so the title's
        // color can be read.
        ViewGroup parent = (ViewGroup) contentView.apply(context, new FrameLayout(context));

        TextView titleView = (TextView) parent.findViewById(android.R.id.title);
        if (titleView == null) {
            traverseViews(parent, new ViewVisitor() {
                @Override
                public void visit(View v) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        boolean titleFound = "DUMMY_TITLE".equals(tv.getText().toString());

                        if (titleFound) {
                            cachedTextColor = tv.getCurrentTextColor();
                        }
                    }
                }

            });
            // If no TextView matched, this returns whatever cachedTextColor already held.
            return cachedTextColor;
        }
        return titleView.getCurrentTextColor();
    }

    private interface ViewVisitor {
        void visit(View v);
    }

    /**
     * Depth-first, pre-order walk: each view is visited before its children.
     */
    private static void traverseViews(View v, ViewVisitor visitor) {
        if (v == null || visitor == null) {
            return;
        }
        visitor.visit(v);

        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                traverseViews(viewGroup.getChildAt(i), visitor);
            }
        }
    }
}
