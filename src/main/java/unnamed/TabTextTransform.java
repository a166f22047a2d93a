/*
 * Restyles a tab's text as its selection fraction changes. The chained setters store a color range
 * and a size range. The override a takes a view, a position and a fraction, blends the text color
 * and scales the text size between those bounds.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TabTextTransform implements com.shizhefei.view.indicator.b.e {

    private ColorEvaluator colorRange;
    private float startSize = -1;
    private float endSize = -1;
    /**
     * -1 marks an unset size; a changes no size until both bounds are positive.
     */
    private float sizeDelta = -1;
    private boolean sizeInPixels = false;

    public final TabTextTransform setSizeRange(float startSize, float endSize) {
        sizeInPixels = false;
        this.startSize = startSize;
        this.endSize = endSize;
        // sizeDelta is start minus end, so a sets endSize + sizeDelta * selectPercent: endSize at
        // 0 and startSize at 1; e.g. 12 and 14 at 0.5 give 14 + (12 - 14) * 0.5 = 13.
        sizeDelta = this.startSize - this.endSize;
        return this;
    }

    public final TabTextTransform setColorRange(int startColor, int endColor) {
        // The evaluator goes from endColor (percent 0) to startColor (percent 100)
        colorRange = new ColorEvaluator(endColor, startColor, 100);
        return this;
    }

    public TextView getTextView(View tabItemView, int position) {
        // Assumes the tab item view is itself a TextView, and the cast throws otherwise;
        // subclasses can override this to return a nested view.
        return (TextView) tabItemView;
    }

    @Override
    public void a(View tabItemView, int position, float selectPercent) {
        TextView textView = getTextView(tabItemView, position);
        if (colorRange != null) {
            // selectPercent is scaled to the evaluator's 100 steps and truncated; e.g. 0.456
            // becomes step 45.
            textView.setTextColor(colorRange.evaluate((int) (selectPercent * 100)));
        }
        if (endSize > 0 && startSize > 0) {
            if (sizeInPixels) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endSize + sizeDelta * selectPercent);
            } else {
                // Without a unit, setTextSize treats the value as scaled pixels (sp).
                textView.setTextSize(endSize + sizeDelta * selectPercent);
            }
        }
    }
}
