/*
 * Computes how far the home header scrolls and how the top-sites area fades, using layout
 * positions kept in static fields shared by all callers. recordViewBottom stores a view's screen
 * bottom and height, and initAnchor stores an icon's screen Y; each then calls updateSlideRatio to
 * tune slideRatio so the scroll can reach that anchor. computeScrollOffset reads all of these, so
 * its result is meaningful only after both recorders have run. Before that the fields hold their
 * initial zeros and 300.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.homepage.widget.TopsiteContainer;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

public class HomeScrollHelper {

    private static float minTranslation = 0.0f;
    public static float slideRatio = 0.25f;
    /**
     * Height of the last view passed to recordViewBottom; getHeaderTravel subtracts 60dp from it
     * to get the top-site height.
     */
    private static int collapseHeight = 300;

    public static int getDefaultOffset() {
        return 0;
    }

    public static float getHeaderTravel(Context context) {
        int topSiteHeight = collapseHeight - UiUtils.dp2px(SuperBrowserApplication.mContext, 60);
        //非竖屏且底部超过topSite高度时，返回两者之差
        if (!UiUtils.isPortrait(context) && viewBottom > topSiteHeight) {
            return viewBottom - topSiteHeight;
        }
        // Portrait, or a bottom that does not pass the top-site height, falls back to 55% of the
        // screen height: a 2000px screen gives 1100.
        return UiUtils.getScreenHeight(context) * 0.55f;
    }

    public static boolean isViewWithinScreen(View viewBottom) {
        boolean isViewWithinScreen = true;
        int[] location = new int[2];
        viewBottom.getLocationOnScreen(location);
        // Uses the view's live bottom on screen, not the recorded viewBottom field, which the
        // parameter name shadows.
        if(location[1] + viewBottom.getHeight() > getHeaderTravel(SuperBrowserApplication.mContext)) {
            isViewWithinScreen = false;
        }
        return isViewWithinScreen;
    }

    private static float viewBottom = 0f;

    public static void recordViewBottom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewBottom = location[1] + view.getHeight();
        collapseHeight = view.getHeight();
        updateSlideRatio(view);
    }

    public static int getOverlapHeight(Context context) {
        // Part of the recorded bottom that lies beyond the header travel, floored at zero: bottom
        // 1300 with travel 1100 gives 200, and bottom 900 gives 0.
        int overlapHeight = (int) (viewBottom - getHeaderTravel(context));
        if (overlapHeight < 0) {
            overlapHeight = 0;
        }
        return overlapHeight;
    }

    private static int anchorY;

    private static final int MIN_SLIDE_RATIO = 25;

    public static void initAnchor(View iconView, View container) {
        int[] locationIcon = new int[2];
        iconView.getLocationOnScreen(locationIcon);
        anchorY = locationIcon[1];
        minTranslation = anchorY - MainPageController.statusBarHeight;
        updateSlideRatio(container);
    }

    public static float getMinTranslation() {
        return minTranslation;
    }

    /**
     * 按当前拖动比无法到达anchorY时提高拖动比（最大为1），最小拖动比已足够时恢复为最小拖动比
     */
    public static void updateSlideRatio(View topSitesContainer) {
        Context mContext = SuperBrowserApplication.mContext;
        // Total distance the header can travel: container height plus the weather view height and
        // its bottom margin, with a null container counting as 0.
        int headerTravelDistance = getViewHeight(topSitesContainer) + getWeatherViewHeight() + getWeatherMarginBottom();
        int overlapHeight = getOverlapHeight(mContext);
        int targetHeaderScrollY = anchorY - MainPageController.statusBarHeight;

        // The projected scroll is the overlap plus slideRatio of the remaining travel. With travel
        // 800, overlap 200 and target 400, ratio 0.25 projects 350, which is below 400, so the
        // ratio becomes 200/600 + 0.01, about 0.343, capped at 1.
        if (((int)((headerTravelDistance - overlapHeight) * slideRatio) + overlapHeight) < targetHeaderScrollY) {
            slideRatio = (float) (targetHeaderScrollY - overlapHeight) / (headerTravelDistance - overlapHeight) + 0.01f;
            if (slideRatio > 1) {
                slideRatio = 1;
            }
        } else if (slideRatio > MIN_SLIDE_RATIO / 100f) {
            // Reached only when the current ratio already meets the target. It drops back to 0.25
            // only if that minimum alone projects strictly past the target; landing exactly on the
            // target keeps the raised ratio.
            if (((int)((headerTravelDistance - overlapHeight) * (MIN_SLIDE_RATIO / 100f)) + overlapHeight) > targetHeaderScrollY) {
                slideRatio = MIN_SLIDE_RATIO / 100f;
            }
        }
    }

    public static int getViewHeight(View topsiteContainer) {
        if (topsiteContainer == null) {
            return 0;
        }
        return topsiteContainer.getHeight();
    }

    public static int computeScrollOffset(View topSitesContainer) {
        Context mContext = SuperBrowserApplication.mContext;
        int headerTravelDistance = getViewHeight(topSitesContainer) + getWeatherViewHeight() + getWeatherMarginBottom();
        int overlap = getOverlapHeight(mContext);
        int targetHeaderScrollY = anchorY - MainPageController.statusBarHeight;
        // Always negative: the larger of the projected scroll and the anchor target, plus 1dp.
        // Overlap 200, travel 800, ratio 0.25 and target 300 give max(350, 300) = 350, so the
        // result is -350 minus 1dp in pixels.
        int cachedOffset = -Math.max(overlap + (int)((headerTravelDistance - overlap) * slideRatio), targetHeaderScrollY)
                - UiUtils.dp2px(mContext, 1);
        return cachedOffset;
    }

    public static int getWeatherViewHeight() {
        return SuperBrowserApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.weather_view_height);
    }

    public static int getWeatherMarginBottom() {
        return SuperBrowserApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.weather_container_margin_bottom);
    }

    public static int getHomeSearchBarHeight() {
        return SuperBrowserApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.home_search_bar_height_large);
    }

    public static int getCollapseHeight() {
        return collapseHeight;
    }

    /**
     * Uses the recorded bottom, not the view's current position, so it is stale until
     * recordViewBottom runs again.
     */
    public static boolean isBottomWithinScreen() {
        return viewBottom <= getHeaderTravel(SuperBrowserApplication.mContext);
    }


    private static float headerOffset = 0f;

    public static void setHeaderOffset(float offset) {
        headerOffset = offset;
    }

    public static float getHeaderOffset() {
        return headerOffset;
    }

    public static void setClipRect2(View target, Rect rect) {
        if (target != null) {
            // On API 18 and later clip bounds go through ViewCompat. Older devices support only
            // TopsiteContainer, which needs postInvalidate to redraw, and any other view is left
            // unclipped.
            if (Build.VERSION.SDK_INT >= 18) {
                ViewCompat.setClipBounds(target, rect);
            } else {
                if (target instanceof TopsiteContainer) {
                    ((TopsiteContainer)target).setClipRect(rect);
                    target.postInvalidate();
                }
            }
        }
    }

    public static Rect getClipRect2(View target) {
        if (target != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                return ViewCompat.getClipBounds(target);
            } else {
                if (target instanceof TopsiteContainer) {
                    return ((TopsiteContainer)target).getClipRect();
                }
            }
        }
        return null;
    }

    public static void syncViewAlpha(View target, View container) {
        if (target != null && container != null) {
            ThemeBaseInfo baseInfo = ThemeManager.getInstance(SuperBrowserApplication.mContext).getThemeInfo();
            //translationY小于0时，按位移渐变透明度
            if (container.getTranslationY() < 0) {
                // Fades only while the target is still visible, so once alpha reaches 0 it stays
                // there until the container's translation returns to zero or above.
                if (target.getAlpha() > 0 && (baseInfo == null || !baseInfo.b)) {
                    // With translation -60 and target height 200, alpha is 0.7 and the applied
                    // value 0.35. Values under 0.1 snap to 0, and the halving keeps the result at
                    // most 0.5.
                    float alpha = 1 - Math.abs(container.getTranslationY() / target.getHeight());
                    float finalAlpha;
                    if (alpha < 0.1) {
                        finalAlpha = 0;
                    } else {
                        finalAlpha = alpha;
                    }
                    target.setAlpha(finalAlpha * 0.5f);
                }
            } else {
                //否则不透明并跟随位移
                target.setAlpha(1.0f);
                target.setTranslationY(container.getTranslationY());
            }
            //主题要求不透明时始终不透明
            if (baseInfo != null && baseInfo.b) {
                // b (a half-screen theme) overrides both branches above.
                target.setAlpha(1.0f);
            }
        }
    }
}
