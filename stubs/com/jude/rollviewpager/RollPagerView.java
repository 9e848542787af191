/*
 * Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager): a small working replacement
 * with the members this app calls - an inner ViewPager that turns to the next page every play
 * delay (back to the first after the last), and a dot hint at the bottom.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PagerAdapter mAdapter;
    private ColorPointHintView mHintView;
    private int mPlayDelay;
    /** 翻页动画时长，内部的 ViewPager 用它自己的动画。 */
    private int mAnimationDuration;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            startPlay();
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHint();
            startPlay();
        }
    };

    /**
     * Only RelativeLayout sees attrs. The stub reads none of the library's own XML attributes,
     * such as its play delay, so pages do not turn until setPlayDelay is given a positive delay.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(mObserver);
        updateHint();
        startPlay();
    }

    public void setPlayDelay(int delay) {
        mPlayDelay = delay;
        startPlay();
    }

    /**
     * RollViewPager applies this duration to the inner pager's scroller, but here it is only
     * stored, so page turns keep the ViewPager's default speed.
     */
    public void setAnimationDurtion(int duration) {
        mAnimationDuration = duration;
    }

    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        int height = (int) (20 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        updateHint();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** 点的个数跟着页数，亮的点跟着当前页。 */
    private void updateHint() {
        if (mHintView != null) {
            mHintView.setCurrent(mAdapter == null ? 0 : mAdapter.getCount(), mViewPager.getCurrentItem());
        }
    }

    /** 重新计时；只在显示时轮播。 */
    private void startPlay() {
        mHandler.removeCallbacks(mPlay);
        if (mPlayDelay > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mPlay, mPlayDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlay);
        super.onDetachedFromWindow();
    }
}
