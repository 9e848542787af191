/*
 * Feeds a RollPagerView carousel. Each file name in imgs is appended to a fixed upload base
 * address and loaded asynchronously by Universal Image Loader into a center-cropped ImageView.
 * That ImageView is both the page view and its key.
 */
package com.app.carcshj.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器: imgs中每个上传图片的文件名一页
 */
public class LoopAdapter extends PagerAdapter {
    RollPagerView mRollPagerView;
    public List<String> imgs = new ArrayList<>();

    public LoopAdapter(RollPagerView rollPagerView) {
        mRollPagerView = rollPagerView;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mRollPagerView.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ImageLoader must already have been initialised with a configuration, otherwise
        // displayImage throws.
        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + imgs.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page created above; instantiateItem returned the view itself.
        container.removeView((View) object);
    }
}
