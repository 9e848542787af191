/*
 * Checks the screen the app lands on after startApp(): the car tab is selected, the grid holds
 * eight cars, the banner has three pages, and the search hint and a price text are visible.
 */
package com.app.carcshj;

import android.support.v7.widget.RecyclerView;

import com.app.carcshj.Activity.RootActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 启动: 引导页第 4 页打开主页面, 车源页显示替身服务器的车和轮播图 */
public class StartTest extends AppTestCase {
    @Test
    public void guideOpensTheCarTabWithTheServersCarsAndBanner() {
        RootActivity root = startApp();

        assertTrue(root.findViewById(R.id.activity_root_tabCar).isSelected());
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.fragment_carRecyclerView);
        // getItemCount() counts the adapter's cars, so this check needs no layout.
        assertEquals(8, grid.getAdapter().getItemCount());
        RollPagerView banner = (RollPagerView) root.findViewById(R.id.fragment_carRollPagerView);
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        List<String> shown = texts(root.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("搜索您想要的车"));
        // The grid's price text carries the "总价" prefix and the "万" unit.
        assertTrue(shown.toString(), shown.contains("总价6.8万"));
    }
}
