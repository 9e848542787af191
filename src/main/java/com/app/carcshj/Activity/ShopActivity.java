/*
 * Shows one shop as three swipeable tabs, each a fragment built with the shop id from the "id"
 * extra. The edit button is visible only when that id equals App's mId. Tapping it sends the
 * public shop fields to EditShopActivity under request code 1. When editing returns RESULT_OK, the
 * first tab's fragment reloads the shop, and this activity reports RESULT_OK to its own caller.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Adapter.PagerAdapter;
import com.app.carcshj.Fragment.AllCarFragment;
import com.app.carcshj.Fragment.ShopProductFragment;
import com.app.carcshj.Fragment.UserEvaluateFragment;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    TabLayout tableLayout;
    ViewPager viewPager;
    ImageView mBackImageView;
    TextView editTextView;
    String mId;
    String mType;
    private CustomProgressDialog mProgress;

    /**
     * This class only reads these public fields to build the edit intent and clears shopShape
     * after launching; it never assigns them.
     */
    public String head;
    public String shopName;
    public String shopPhone;
    public String shopPhonePerson;
    public String shopAddress;
    public ArrayList<String> shopShape = new ArrayList<>();

    /**
     * Three titles, in the same order as the fragments added in initFragment, so position 0 is the
     * shop fragment.
     */
    private String[] tabTitles = {"店铺简介","全部车辆","用户评价"};
    private List<Fragment> fragmentList = new ArrayList<>();
    PagerAdapter pagerAdapter;
    /**
     * Kept as a field so onActivityResult can make the first tab reload the shop after an edit.
     */
    ShopProductFragment shopProductFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Intent intent = getIntent();
        mId= intent.getStringExtra("id");
        mType= intent.getStringExtra("type");
        tableLayout = (TabLayout) findViewById(R.id.activity_shopTabLayout);
        viewPager = (ViewPager) findViewById(R.id.activity_shopViewPager);
        mBackImageView = (ImageView) findViewById(R.id.activity_config_backImageView);
        editTextView = (TextView) findViewById(R.id.activity_shop_editTextView);
        mBackImageView.setOnClickListener(this);
        editTextView.setOnClickListener(this);

        mProgress=new CustomProgressDialog(this);

        // mId comes from the intent, so the edit button appears only when the shop shown matches
        // the id stored in App.
        if (mId.equals(App.getInstance().mId))
            editTextView.setVisibility(View.VISIBLE);
        else
            editTextView.setVisibility(View.GONE);
        // initFragment must run first, because initAdapter builds the PagerAdapter from
        // fragmentList and an empty list would give no pages.
        initFragment();
        initAdapter();
        initListener();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_config_backImageView:
                onBackPressed();
                break;
            case R.id.activity_shop_editTextView:
                toEditShop();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Code 1 is the request code toEditShop passes to startActivityForResult.
            case 1:
                //从修改店铺界面过来
                if (resultCode == RESULT_OK) {
                    //重新刷新了店铺信息
                    shopProductFragment.shopRequest();
                    // Passes the edit upward, so whoever opened this shop also learns that it
                    // changed.
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    private void toEditShop() {
        Intent intent = new Intent();
        intent.setClass(this, EditShopActivity.class);
        intent.putExtra("head",head);
        intent.putExtra("mId",mId);
        intent.putExtra("shopName",shopName);
        intent.putExtra("shopPhone",shopPhone);
        intent.putExtra("shopPhonePerson",shopPhonePerson);
        intent.putExtra("shopAddress",shopAddress);
        // A copy is put in the intent, so clearing shopShape on the next line does not empty the
        // list EditShopActivity receives.
        intent.putStringArrayListExtra("shopShape",new ArrayList<>(shopShape));
        startActivityForResult(intent, 1);
        // Empties the list right after launching, so it holds nothing when the edit screen returns
        // unless something fills it again.
        shopShape.clear();
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(this);
    }

    private void initFragment() {
        shopProductFragment = new ShopProductFragment(mId);
        fragmentList.add(shopProductFragment);

        AllCarFragment allCarFragment = new AllCarFragment(mId);
        fragmentList.add(allCarFragment);

        UserEvaluateFragment userEvaluateFragment = new UserEvaluateFragment(mId);
        fragmentList.add(userEvaluateFragment);
    }

    private void initAdapter() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),fragmentList,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager creates the tabs from the adapter's pages, so the tab count follows
        // fragmentList.
        tableLayout.setupWithViewPager(viewPager);
    }


    /**
     * The page-change listener is registered, but all three callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
