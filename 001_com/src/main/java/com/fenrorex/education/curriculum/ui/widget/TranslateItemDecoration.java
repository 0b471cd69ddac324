/*
 * Adds gaps of a set pixel width between the items of a RecyclerView. For a grid it splits each
 * column gap into halves on the facing sides and puts a full gap below every row but the last. For
 * a linear list it puts a gap below every item but the last. Other layout managers keep the base
 * offsets.
 */
package com.fenrorex.education.curriculum.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TranslateItemDecoration extends RecyclerView.ItemDecoration {
    private int mWidth = 50;

    public TranslateItemDecoration(int width) {
        this.mWidth = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            int itemPosition = gridLayoutManager.getPosition(view);
            int childCount = gridLayoutManager.getItemCount();
            boolean lastColumn = isLastColumn(spanCount, itemPosition);
            boolean lastLine = isLastLine(spanCount, childCount, itemPosition);
            boolean isFirstColumn = isFirstColumn(spanCount, itemPosition);

            // Inner sides get mWidth / 2 each, so two neighbours add up to one full gap. With
            // mWidth 50 and three columns, a middle item gets 25 on the left and 25 on the right.
            if (isFirstColumn && lastLine) {
                outRect.set(0, 0, mWidth / 2, 0);
            } else if (isFirstColumn && !lastLine) {
                outRect.set(0, 0, mWidth / 2, mWidth);
            } else if (lastColumn && lastLine) {
                outRect.set(mWidth / 2, 0, 0, 0);
            } else if (lastColumn && !lastLine) {
                outRect.set(mWidth / 2, 0, 0, mWidth);
            } else if (!lastLine) {
                outRect.set(mWidth / 2, 0, mWidth / 2, mWidth);
            } else {
                outRect.set(mWidth / 2, 0, mWidth / 2, 0);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int itemPosition = linearLayoutManager.getPosition(view);
            int childCount = linearLayoutManager.getItemCount();
            outRect.set(0, 0, 0, itemPosition < childCount - 1 ? mWidth : 0);
        }
    }

    private boolean isFirstColumn(int spanCount, int itemPosition) {
        // The column is the position modulo the span count, which assumes each item takes one
        // span.
        return itemPosition % spanCount == 0;
    }

    private boolean isLastColumn(int spanCount, int itemPosition) {
        return itemPosition % spanCount == (spanCount - 1);
    }

    private boolean isLastLine(int spanCount, int childCount, int itemPosition) {
        // Finds the size of the last row. With 10 items in 3 columns, mod is 1, so only position 9
        // is in the last row. With 9 items, mod is 0 and is taken as 3, so positions 6 to 8 are.
        int mod = childCount % spanCount;
        if (mod == 0) {
            mod = spanCount;
        }
        return itemPosition >= (childCount - mod);
    }
}
