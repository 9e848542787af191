/*
 * Vertical letter index that draws its letters in equal slots down the view and maps a touch's y
 * to a slot. On each change of slot it calls the listener and shows the letter in an optional
 * TextView, which is hidden again when the finger lifts. It handles touches itself in
 * dispatchTouchEvent and ignores them when it has no letters.
 */
package com.app.carcshj.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母索引条: 触摸时回调所触字母, 并在中间的TextView上显示它
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted slot, or -1 when none is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    // 只显示列表中出现的首字母
    public void setIndexText(List<String> indexStrings) {
        // The given list is kept, not copied, and replaces the default A to Z plus "#" set.
        letters = indexStrings;
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float singleHeight = (float) getHeight() / letters.size();
        paint.setAntiAlias(true);
        // Text fills 80% of a slot but no more than 14 dp. For example, a height of 540 with 27
        // letters gives 20 px slots and 16 px text at density 2.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#F42500") : Color.parseColor("#666666"));
            float xPos = getWidth() / 2 - paint.measureText(letters.get(i)) / 2;
            // The baseline sits a third of the text size below the slot centre, which roughly
            // centres the glyphs.
            float yPos = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 3;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        // The float-to-int cast truncates toward zero. For example, y 105 of 540 with 27 letters
        // gives 5.25, which is slot 5. Touches slightly above the top also give 0, and the range
        // check drops the rest.
        int c = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < letters.size()) {
            // The listener fires only when the slot changes, so dragging within one letter does
            // not repeat the scroll.
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters.get(c));
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
