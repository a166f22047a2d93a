/*
 * Guesses whether notifications have a dark background by inflating a sample notification and
 * measuring how far its title color is from black. The title is found through android.R.id.title
 * or, failing that, by walking all views for the sample text; the walk stores its find in
 * cachedTextColor.
 */
package unnamed;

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

public class NotificationColorUtil {
    private static final String TAG = "cib";
    
    private interface ViewVisitor{
        void visit(View view);
    }
    
    /**
     * Depth-first with the parent before its children; a null view or visitor stops that branch.
     */
    private static void forEachView(View view, ViewVisitor visitor){
        if(null == view || null == visitor){
            return;
        }
        visitor.visit(view);
        
        if(view instanceof ViewGroup){
            final ViewGroup viewGroup = (ViewGroup)view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                forEachView(viewGroup.getChildAt(i), visitor);
            }
        }
    }
    
    private static boolean isColorSimilar(int bgColor1, int fgColor){
        // Forces alpha to 0xFF; the compound assignment narrows the long back to int.
        bgColor1 |= 4278190080l;
        fgColor |= 4278190080l;

        int rs = Color.red(bgColor1) - Color.red(fgColor);
        int gs = Color.green(bgColor1) - Color.green(fgColor);
        int bs = Color.blue(bgColor1) - Color.blue(fgColor);

        // For example, black against 0x808080 gives sqrt(3 × 128²) ≈ 221.7, which is not similar;
        // against 0x404040 it gives ≈ 110.9, which is similar.
        double distance = Math.sqrt(rs * rs + gs * gs + bs * bs);

        return distance < 180.0;
    }
    
    public static boolean isDarkBackground(Context context){
        // Title text far from black, meaning light text, implies a dark background.
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }
    
    private static int getNotificationTextColor(Context context){
        return findNotificationTextColor(context);
    }

    /**
     * Kept across calls, so a walk that matches nothing returns the last value, or 0 on the first
     * call.
     */
    private static int cachedTextColor;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int findNotificationTextColor(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("DUMMY_TITLE");
        // From N onward, createContentView gives the template view without building the
        // notification.
        RemoteViews contentView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? builder.createContentView() : builder.build().contentView;

        ViewGroup p = new FrameLayout(context);
        p = (ViewGroup) contentView.apply(context, p);

        TextView titleView = (TextView) p.findViewById(android.R.id.title);
        if (titleView == null){
            forEachView(p, new ViewVisitor() {

                @Override
                public void visit(View view) {
                    if(view instanceof TextView){
                        TextView tv = (TextView)(view);
                        if("DUMMY_TITLE".equals(tv.getText().toString())){
                            cachedTextColor = tv.getCurrentTextColor();
                        }                 
                    }
                }
            });
            return cachedTextColor;
        }else{
            return titleView.getCurrentTextColor();
        }
    }
}
