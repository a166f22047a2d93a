/*
 * Blends two ARGB colors in equal integer steps. The constructor splits both colors into alpha,
 * red, green and blue channels once, so each evaluate call only interpolates the four channels and
 * packs them again with Color.argb.
 */
package unnamed;

import android.graphics.Color;

public class ColorEvaluator {

    private int startColor;
    private int endColor;
    private int steps;

    /**
     * Channel order is alpha, red, green, blue, as built by splitArgb and read back by Color.argb
     * in evaluate.
     */
    private int[] startChannels;
    private int[] endChannels;

    public ColorEvaluator(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
        this.startChannels = splitArgb(startColor);
        this.endChannels = splitArgb(endColor);
    }

    public int evaluate(int fraction) {
        int[] result = new int[4];
        for (int i = 0; i < endChannels.length; i++) {
            // Each channel moves by its share of the gap per step and is truncated toward zero;
            // e.g. channels 0 and 255 over 100 steps at fraction 50 give 255 / 100 * 50 = 127.5,
            // stored as 127.
            result[i] = (int) (startChannels[i] + (endChannels[i] - startChannels[i]) * 1.0 / steps * fraction);
        }
        return Color.argb(result[0], result[1], result[2], result[3]);
    }

    private int[] splitArgb(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return new int[]{alpha, red, green, blue};
    }
}
