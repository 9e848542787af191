/*
 * Shows full-screen intro images in a ViewPager and opens RootActivity when the pager lands on the
 * page at index 3. onCreate lets the content extend under the status bar on API 21 and later,
 * fills the adapter's data list with four drawable ids and attaches the adapter, with the activity
 * itself listening for page changes.
 */
package com.app.carcshj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.app.carcshj.Adapter.GuideAdapter;
import com.app.carcshj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 指导页面
 */

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{

    ViewPager mViewPager;

    private List<Integer> imgSrcList;

    private GuideAdapter mAdapter; //指导适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // On API 21 and later these flags lay the content out as if fullscreen, behind the status
        // bar, while keeping the layout stable when bars show or hide.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        mViewPager = (ViewPager) findViewById(R.id.fragment_guide_viewPager);
        mViewPager.addOnPageChangeListener(this);
        imgSrcList = new ArrayList<>();
        mAdapter = new GuideAdapter();
        // The list holds positions 0 to 3, four pages in all, and onPageSelected treats index 3,
        // the last page, as the trigger.
        imgSrcList.add(0,R.drawable.guide1);
        imgSrcList.add(1,R.drawable.guide2);
        imgSrcList.add(2,R.drawable.guide3);
        imgSrcList.add(3,R.drawable.guide3);

        //将数据添加到适配器中
        mAdapter.data.addAll(imgSrcList);
        // The adapter is attached only after its data list is filled, so the pager sees all four
        // pages from the start.
        mViewPager.setAdapter(mAdapter);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Toast.makeText(getApplicationContext(), String.valueOf(position), Toast.LENGTH_SHORT);
    }

    @Override
    public void onPageSelected(int position) {
        // Only index 3 starts RootActivity, and it does so each time that page is selected again;
        // this activity is not finished here, so it stays on the back stack.
        if (position == 3) {
            Intent intent = new Intent();
            intent.setClass(this, RootActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Toast.makeText(getApplicationContext(), String.valueOf(state), Toast.LENGTH_SHORT);
    }
}
