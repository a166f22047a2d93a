package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * An icon tinted with one colour normally and another while pressed.
 */
public class ColorizedDrawable extends StateListDrawable {

    public ColorizedDrawable(Drawable drawable, int normalColor, int pressedColor) {
        addState(new int[]{android.R.attr.state_pressed}, tint(drawable, pressedColor));
        addState(new int[]{}, tint(drawable, normalColor));
    }

    private static Drawable tint(Drawable drawable, int color) {
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return copy;
    }
}
