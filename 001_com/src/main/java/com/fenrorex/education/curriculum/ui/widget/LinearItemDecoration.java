package com.fenrorex.education.curriculum.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrorex.education.common.util.UIUtils;

/**
 * Gap of a given height in dp below every row of a vertical list, painted in one colour.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public LinearItemDecoration(Context context, int dp, @ColorRes int colorRes) {
        mHeight = UIUtils.INSTANCE.dp2px(context, dp);
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Fills each row's gap, from the row's bottom edge down by mHeight.
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
        }
    }
}
