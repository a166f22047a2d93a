/*
 * Draws a view into a downscaled bitmap whose width is MainPageController.smallScreenWidth,
 * keeping four cached slots: portrait or landscape, each in a full-height form and a shorter form.
 * capture asks createSnapshotInfo for the slot matching the current orientation and view height.
 * That call also computes the slot's height and bottomOffset and writes
 * MainPageController.extraBottomOffset, after which capture draws into the slot's bitmap.
 * getSnapshotBitmap later picks a slot by the same rules and falls back to the other orientation
 * when the preferred slot was never filled.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvivo.browser.R;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.utils.UiUtils;

public class PageSnapshotter {

    private Context context;
    private View view;

    private SnapshotInfo portraitSnapshot;
    private SnapshotInfo portraitFullSnapshot;
    private SnapshotInfo landscapeSnapshot;
    private SnapshotInfo landscapeFullSnapshot;

    private int bottomOffset;

    /**
     * Static flag set to true just before each draw; this class only ever sets it.
     */
    public static boolean capturing;

    public PageSnapshotter(Context context, View v) {
        this.context = context;
        this.view = v;
        this.portraitSnapshot = null;
        this.landscapeSnapshot = null;
        this.portraitFullSnapshot = null;
        this.landscapeFullSnapshot = null;
    }

    public class SnapshotInfo {
        public int width;
        public int height;
        public Bitmap bitmap;
    }

    /**
     * Returns null when the view height is 0. With containerMenu set, the bottom menu bar height
     * is subtracted before scaling. Example: a view width of 1,080 with smallScreenWidth 360 and a
     * height of 1,800 gives scale 1/3 and a slot height of 600. In full-height portrait with
     * searchBarHeight 150, bottomOffset is 50 and extraBottomOffset is 550.
     */
    private SnapshotInfo createSnapshotInfo(boolean containerMenu) {
        int vh = view.getHeight();
        if (vh == 0) {
            return null;
        }

        if (containerMenu) {
            vh -= context.getResources().getDimensionPixelOffset(R.dimen.bottom_menu_bar_height);
        }

        SnapshotInfo info;
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            float scale;
            if (isFullHeight()) {
                if (portraitFullSnapshot == null) {
                    portraitFullSnapshot = new SnapshotInfo();
                }

                portraitFullSnapshot.width = MainPageController.smallScreenWidth;
                scale = portraitFullSnapshot.width / (float) view.getWidth();
                bottomOffset = (int) (MainPageController.searchBarHeight * scale);
                portraitFullSnapshot.height = (int) (vh * scale);
                MainPageController.extraBottomOffset =
                        portraitFullSnapshot.height - bottomOffset;
                info = portraitFullSnapshot;
            } else {
                if (portraitSnapshot == null) {
                    portraitSnapshot = new SnapshotInfo();
                }

                portraitSnapshot.width = MainPageController.smallScreenWidth;
                scale = portraitSnapshot.width / (float) view.getWidth();
                bottomOffset = 0;
                info = portraitSnapshot;
                info.height = (int) (vh * scale);
                MainPageController.extraBottomOffset = info.height - bottomOffset;
            }
        } else {
            float scale;
            // Landscape adds a further 20 dp to bottomOffset for both height kinds. For
            // full-height views this comes on top of the scaled search bar height.
            if (isFullHeight()) {
                if (landscapeFullSnapshot == null) {
                    landscapeFullSnapshot = new SnapshotInfo();
                }

                landscapeFullSnapshot.width = MainPageController.smallScreenWidth;
                scale = landscapeFullSnapshot.width / (float) view.getWidth();
                bottomOffset = (int) (MainPageController.searchBarHeight * scale)
                        + UiUtils.dp2px(context, 20);
                landscapeFullSnapshot.height = (int) (vh * scale);
                MainPageController.extraBottomOffset =
                        landscapeFullSnapshot.height - bottomOffset;
                info = landscapeFullSnapshot;
            } else {
                if (landscapeSnapshot == null) {
                    landscapeSnapshot = new SnapshotInfo();
                }

                landscapeSnapshot.width = MainPageController.smallScreenWidth;
                scale = landscapeSnapshot.width / (float) view.getWidth();
                landscapeSnapshot.height = (int) (vh * scale);
                bottomOffset = UiUtils.dp2px(context, 20);
                MainPageController.extraBottomOffset = landscapeSnapshot.height - bottomOffset;
                info = landscapeSnapshot;
            }
        }
        return info;
    }

    /**
     * Full height means the view is at least the screen height minus the search bar and status bar
     * heights. It uses the view's raw height, before any menu bar subtraction.
     */
    private boolean isFullHeight() {
        return view.getHeight() >=
                MainPageController.screenHeight
                        - MainPageController.searchBarHeight
                        - MainPageController.statusBarHeight;
    }

    public void capture(boolean containerMenu) {
        if (view == null) {
            return;
        }

        SnapshotInfo info = createSnapshotInfo(containerMenu);
        if (info == null) {
            return;
        }

        Bitmap bitmap = ensureBitmap(info);
        // Clearing to white stops the previous capture from showing through any parts the view
        // does not draw.
        bitmap.eraseColor(0xffffffff);

        float scale = (float) info.width / view.getWidth();
        Canvas canvas = new Canvas(bitmap);
        int sx = view.getScrollX();
        int sy = view.getScrollY();
        int restoreCount = canvas.save();
        // Translating by the scroll offset and then scaling about that same point maps a view
        // point p to (p minus scroll) times scale. The visible region therefore starts at the
        // bitmap origin, shrunk to the slot width.
        canvas.translate(-sx, -sy);
        canvas.scale(scale, scale, sx, sy);
        capturing = true;
        view.draw(canvas);
        canvas.restoreToCount(restoreCount);
        canvas.setBitmap(null);
    }

    /**
     * Prefers the slot for the current orientation and height kind, then the other slots in the
     * order shown. Returns null when no slot has been created yet.
     */
    public Bitmap getSnapshotBitmap() {
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            if (isFullHeight() && portraitFullSnapshot != null) {
                return portraitFullSnapshot.bitmap;
            } else if (portraitSnapshot != null) {
                return portraitSnapshot.bitmap;
            } else if (this.portraitSnapshot == null && landscapeSnapshot != null) {
                return landscapeSnapshot.bitmap;
            } else if (this.portraitSnapshot == null && landscapeFullSnapshot != null) {
                return landscapeFullSnapshot.bitmap;
            }
            return null;
        }
        if (isFullHeight() && landscapeFullSnapshot != null) {
            return landscapeFullSnapshot.bitmap;
        } else if (landscapeSnapshot != null) {
            return landscapeSnapshot.bitmap;
        } else if (landscapeSnapshot == null && portraitSnapshot != null) {
            return portraitSnapshot.bitmap;
        } else if (landscapeSnapshot == null && portraitFullSnapshot != null) {
            return portraitFullSnapshot.bitmap;
        }
        return null;
    }

    /**
     * The bitmap is created once per slot in RGB_565, sized from the slot's width and height at
     * that moment. Later captures reuse it as is, even if the slot's computed height has changed
     * since.
     */
    private Bitmap ensureBitmap(SnapshotInfo info) {
        if (info == null) {
            return null;
        }

        if (info.bitmap == null) {
            info.bitmap =
                    Bitmap.createBitmap(info.width, info.height, Bitmap.Config.RGB_565);
            info.bitmap.eraseColor(0xffffffff);
        }

        return info.bitmap;
    }

    /**
     * How many snapshot bitmaps are held (one per orientation and height kind).
     */
    public int getThumbnailCount() {
        int count = 0;
        for (SnapshotInfo info : new SnapshotInfo[]{portraitSnapshot, portraitFullSnapshot,
                landscapeSnapshot, landscapeFullSnapshot}) {
            if (info != null && info.bitmap != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds the value from the most recent createSnapshotInfo call, so it reflects the last
     * capture's orientation and height kind.
     */
    public int getBottomOffset() {
        return bottomOffset;
    }

    public void onResume(){
        return;
    }
    public void onPause() {
        return;
    }
}
