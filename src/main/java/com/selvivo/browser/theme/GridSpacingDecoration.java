/*
 * Gives each item of a three-column grid its offsets: every item gets a bottom gap of spacing and
 * no top gap, while its left and right gaps depend on the column remainder of its position.
 * Positions below the content count use position % 3. Positions after it count columns afresh from
 * the content count, which is the adapter count minus footerCount.
 */
package com.selvivo.browser.theme;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/***
 * 主题设置页面三列网格的间距，每一项底部加上固定的bottom
 * */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int halfSpacing;
    private int footerCount;

    public GridSpacingDecoration(int spacing, int footerCount) {
        this.spacing = spacing;
        // Integer division: spacing 15 gives halfSpacing 7, so every spacing - halfSpacing gap
        // below comes to 8.
        this.halfSpacing = spacing / 2;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.top = 0;
        outRect.bottom = spacing;

        // Footers are the last footerCount adapter items; with 10 items and footerCount 1,
        // positions 0 to 8 are content and 9 is the footer.
        int realItemCount = parent.getLayoutManager().getItemCount() - footerCount;

        //内容项，按三列计算左右间距
        if (position < realItemCount) {
            // With spacing 20, remainder 1 gives left 20 and right 10, remainder 2 gives 10 and
            // 10, and remainder 0 gives 10 and 20.
            int children = position % 3;
            if (children == 1) {
                outRect.left = spacing;
                outRect.right = spacing - halfSpacing;
                return;
            }

            if (children == 2) {
                outRect.left = spacing - halfSpacing;
                outRect.right = spacing - halfSpacing;
                return;
            }
            if (children == 0) {
                outRect.left = spacing - halfSpacing;
                outRect.right = spacing;
            }
        }

        //底部的项，列位置从内容项之后重新计算
        if (position > realItemCount) {
            // Position realItemCount itself matches neither branch, so only the top and bottom set
            // above apply to it; realItemCount + 1 has remainder 1.
            int children = (position - realItemCount) % 3;
            if (children == 1) {
                outRect.left = spacing;
                outRect.right = spacing - halfSpacing;
                return;
            }

            if (children == 2) {
                outRect.left = spacing - halfSpacing;
                outRect.right = spacing - halfSpacing;
                return;
            }
            if (children == 0) {
                outRect.left = spacing - halfSpacing;
                outRect.right = spacing;
            }
        }
    }
}
