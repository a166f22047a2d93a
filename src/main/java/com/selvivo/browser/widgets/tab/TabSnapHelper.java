/*
 * Snaps RecyclerView scrolling to a target view as LinearSnapHelper does, adding a public flag
 * that zeroes the snap distance and a slower snap scroller. The scroller built in
 * createSnapScroller gets its distance from calculateDistanceToFinalSnap, so the flag also stops
 * the scroller's final move.
 */
package com.selvivo.browser.widgets.tab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class TabSnapHelper extends LinearSnapHelper {
    /**
     * When true, the snap distance is {0, 0}, so onTargetFound below computes a time of 0 and
     * never updates the action.
     */
    public boolean snapDisabled = false;
    private RecyclerView recyclerView;

    public TabSnapHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        //计算需要回弹移动的距离 此处设为0 禁止反弹
        if(snapDisabled) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        //计算回弹的位置
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Uses the RecyclerView's own layout manager rather than the one passed to
                // createSnapScroller.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                if (snapDistances == null || snapDistances.length < 2) {
                    return;
                }
                int dx = snapDistances[0];
                int dy = snapDistances[1];

                // The duration is based on the larger of the two axis distances.
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }

            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 40 ms per inch: at densityDpi 480 that is about 0.083 ms per pixel, slower
                // than LinearSmoothScroller's own 25 ms per inch.
                return 40f / displayMetrics.densityDpi;
            }
        };
    }

}
