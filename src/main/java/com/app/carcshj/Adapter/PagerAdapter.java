/*
 * Fragment tabs for a ViewPager. The page and the title for a position come from fragmentList and
 * tabTitles at the same index, so tabTitles needs at least as many entries as fragmentList.
 * Sibling adapters that import the support PagerAdapter explicitly get that class, because the
 * import shadows this one.
 */
package com.app.carcshj.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 店铺的标签页: 页面和标题按传入的顺序
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private String[] tabTitles;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] tabTitles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
