/*
 * Two-thumb range bar over values 0 to MAX. A touch picks the nearer thumb on the way down, drags
 * it through move, and reports each change to the listener between onProgressBefore and
 * onProgressAfter. toX and toProgress convert between values and x positions, leaving a margin of
 * one thumb radius at each end so the thumbs stay fully visible.
 */
package com.app.carcshj.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块价格条: 一条线上两个滑块, 取值0到48(万), 拖动离手指近的那个
 */
public class SeekBarPressure extends View {

    private static final double MAX = 48;

    public interface OnSeekBarChangeListener {
        void onProgressBefore();

        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        void onProgressAfter();
    }

    private OnSeekBarChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mProgressLow = 0;
    private double mProgressHigh = MAX;
    /**
     * 正在拖动的滑块: true 为左边的
     */
    private boolean mDragLow;

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float radius() {
        // The thumb radius is a quarter of the view height, so a thumb spans half of it.
        return getHeight() / 4f;
    }

    private float toX(double progress) {
        float r = radius();
        // For example, width 500 and height 40 give radius 10 and a 480 px track, so the value 24
        // lands at 10 + 480 * 24 / 48 = 250.
        return (float) (r + (getWidth() - 2 * r) * progress / MAX);
    }

    private double toProgress(float x) {
        float r = radius();
        double progress = (x - r) * MAX / (getWidth() - 2 * r);
        // Clamped so that touches past either end pin to 0 or MAX; with the same sizes, x = 5
        // gives -0.5 and then 0.
        return Math.max(0, Math.min(MAX, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float low = toX(mProgressLow);
        float high = toX(mProgressHigh);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(radius(), y, getWidth() - radius(), y, mPaint);
        mPaint.setColor(Color.parseColor("#F42500"));
        canvas.drawLine(low, y, high, y, mPaint);
        canvas.drawCircle(low, y, radius(), mPaint);
        canvas.drawCircle(high, y, radius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double progress = toProgress(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the high thumb, so when both thumbs sit together a touch to the right
                // moves the high one and a touch to the left moves the low one. For example, with
                // low 0 and high 48, a touch at 20 is 20 from low and 28 from high, so low moves.
                mDragLow = progress < mProgressLow || Math.abs(progress - mProgressLow) < Math.abs(progress - mProgressHigh);
                if (mListener != null) {
                    mListener.onProgressBefore();
                }
                move(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                move(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onProgressAfter();
                }
                break;
        }
        // Returning true keeps move and up events coming to this view.
        return true;
    }

    // 左滑块不越过右滑块, 右滑块不越过左滑块
    private void move(double progress) {
        if (mDragLow) {
            mProgressLow = Math.min(progress, mProgressHigh);
        } else {
            mProgressHigh = Math.max(progress, mProgressLow);
        }
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgressLow, mProgressHigh);
        }
    }
}
