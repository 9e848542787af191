/*
 * Stand-in for RollViewPager's ColorPointHintView (com.jude.rollviewpager.hintview): one dot per
 * page, the current page's dot in the focus colour, the others in the normal colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {

    private final int mFocusColor;
    private final int mNormalColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
    }

    /** 页数和当前页，由 RollPagerView 告诉它。 */
    public void setCurrent(int count, int current) {
        mCount = count;
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float step = 14 * density;
        float x = (getWidth() - step * (mCount - 1)) / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mFocusColor : mNormalColor);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
        }
    }
}
