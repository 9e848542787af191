/*
 * Grid layout manager that measures every item itself, so the RecyclerView takes the full height
 * of all rows and leaves scrolling to an enclosing scroll view.
 */
package com.app.carcshj.Utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 放在ScrollView中的网格: RecyclerView量出全部行的高度, 全部行都显示, 由外面的ScrollView滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes RecyclerView call the onMeasure override below.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Each child is measured at exactly one column's width after padding is removed; margins
        // are subtracted per child.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / getSpanCount();
        int height = getPaddingTop() + getPaddingBottom();
        // Rows step by the span count. For example, 7 items in 3 columns give rows starting at 0,
        // 3 and 6, with the last row holding one item. The height is the padding plus each row's
        // tallest child with its vertical margins.
        for (int row = 0; row < state.getItemCount(); row += getSpanCount()) {
            int rowHeight = 0;
            for (int i = row; i < Math.min(row + getSpanCount(), state.getItemCount()); i++) {
                View view = recycler.getViewForPosition(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int horizontalMargins = params.leftMargin + params.rightMargin;
                int verticalMargins = params.topMargin + params.bottomMargin;
                view.measure(getChildMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY, horizontalMargins, params.width, false),
                        getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, verticalMargins, params.height, true));
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + verticalMargins);
                recycler.recycleView(view);
            }
            height += rowHeight;
        }
        // chooseSize keeps an exact parent height, caps the result at an at-most limit, and
        // otherwise uses the summed height.
        setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
