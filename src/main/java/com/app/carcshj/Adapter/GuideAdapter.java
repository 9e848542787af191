/*
 * Pages through the drawable ids in data, one ImageView each, stretched with FIT_XY to fill the
 * page.
 */
package com.app.carcshj.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 指导页适配器: data中每个图片资源一页
 */
public class GuideAdapter extends PagerAdapter {
    /**
     * Public and read directly by getCount; after changing it, call notifyDataSetChanged, or
     * ViewPager throws when it notices the count changed.
     */
    public List<Integer> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(data.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
