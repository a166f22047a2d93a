package unnamed;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps a view shifted from its laid-out position across layout passes.
 */
public class ViewOffsetHelper {

  private final View view;

  private int layoutTop;
  private int layoutLeft;
  private int offsetTop;
  private int offsetLeft;

  /**
   * @param view the view to offset
   */
  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  /**
   * Call after every layout. Layout resets the view's position, so the stored offsets are
   * reapplied against the new top and left.
   */
  public void onViewLayout() {
    // Now grab the intended top
    layoutTop = view.getTop();
    layoutLeft = view.getLeft();

    // And offset it as needed
    applyOffsets();
  }

  private void applyOffsets() {
    // Only the gap between the wanted offset and the current displacement is applied, so repeated
    // calls do not add up.
    ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
    ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));

    // Manually invalidate the view and parent pre-M
    if (Build.VERSION.SDK_INT < 23) {
      nudgeTranslation(view);

      final ViewParent parent = view.getParent();
      if (parent instanceof View) {
        nudgeTranslation((View) parent);
      }
    }
  }

  private static void nudgeTranslation(View view) {
    // Nudge the translation to force invalidation
    final float translation = ViewCompat.getTranslationY(view);
    // Setting and then restoring the translation changes nothing visible but marks the view dirty.
    ViewCompat.setTranslationY(view, translation + 1);
    ViewCompat.setTranslationY(view, translation);
  }

  /**
   * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
   *
   * @param offset the offset in px.
   * @return true if the offset has changed
   */
  public boolean setVerticalOffset(int offset) {
    // An unchanged offset returns false and leaves the view untouched.
    if (offsetTop != offset) {
      offsetTop = offset;
      applyOffsets();
      return true;
    }
    return false;
  }

  /**
   * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
   *
   * @param offset the offset in px.
   * @return true if the offset has changed
   */
  public boolean setHorizontalOffset(int offset) {
    if (offsetLeft != offset) {
      offsetLeft = offset;
      applyOffsets();
      return true;
    }
    return false;
  }
}
