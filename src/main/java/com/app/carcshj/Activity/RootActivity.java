/*
 * Hosts the app's four bottom tabs, each backed by a lazily created fragment in one container, and
 * sets up NoHttp, JPush and Universal Image Loader when created. A tab click goes through onClick
 * to clickMenu. clickMenu marks the tab selected by its index in mTabs, then in one transaction
 * hides every fragment created so far and adds or shows the chosen one, so only one is visible.
 * The fragment fields double as the record of which tabs have been visited. Back presses go to a
 * two-press exit that ends the process.
 */
package com.app.carcshj.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.app.carcshj.Fragment.CarFragment;
import com.app.carcshj.Fragment.MessageFragment;
import com.app.carcshj.Fragment.MyFragment;
import com.app.carcshj.Fragment.SellerFragment;
import com.app.carcshj.Other.App;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

public class RootActivity extends BaseActivity implements View.OnClickListener {
    FragmentManager fragmentManager;
    /**
     * Each tab's fragment stays null until its tab is first chosen, then is kept and only hidden
     * or shown, so its state survives tab switches.
     */
    CarFragment carFragment;
    SellerFragment sellerFragment;
    MessageFragment messageFragment;
    MyFragment myFragment;

    /**
     * Tab views in index order car 0, shop 1, message 2, my 3; the index passed to clickMenu must
     * follow this order.
     */
    List<View> mTabs;
    RelativeLayout mTabCar, mTabShop, mTabMessage, mTabMy;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    long exitTime = 0;

    @Override
    public void onBackPressed() {
        exit();
    }

    public void exit() {
        // Example: a press at 10,000 ms shows the hint and stores 10,000; one at 11,500 is 1,500
        // ms later, within 2,000, so the process is killed; one at 12,500 would show the hint
        // again instead.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Utils.toastUtil.showToast(this, "再按一下返回键退出");
            exitTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);

        //初始化NoHttp
        NoHttp.initialize(this);
        Logger.setDebug(true); // 开启NoHttp调试模式。
        Logger.setTag("NoHttpSample"); // 设置NoHttp打印Log的TAG。

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        fragmentManager = getFragmentManager();
        // 重建时系统已带回原来的页面, 找回它们, 不再另加一份
        carFragment = (CarFragment) fragmentManager.findFragmentByTag("car");
        sellerFragment = (SellerFragment) fragmentManager.findFragmentByTag("seller");
        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("message");
        myFragment = (MyFragment) fragmentManager.findFragmentByTag("my");

        mTabCar = (RelativeLayout) findViewById(R.id.activity_root_tabCar);
        mTabShop = (RelativeLayout) findViewById(R.id.activity_root_tabShop);
        mTabMessage = (RelativeLayout) findViewById(R.id.activity_root_tabMessage);
        mTabMy = (RelativeLayout) findViewById(R.id.activity_root_tabMy);

        mTabs = new ArrayList<>();
        mTabs.add(mTabCar);
        mTabs.add(mTabShop);
        mTabs.add(mTabMessage);
        mTabs.add(mTabMy);

        //初始化universal-image-loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Configured before clickMenu adds the first fragment, with lowered thread priority,
        // newest requests served first (LIFO) and only one decoded size per image kept in memory.
        ImageLoader.getInstance().init(config);

        mTabCar.setOnClickListener(this);
        mTabShop.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabMy.setOnClickListener(this);

        clickMenu(findViewById(R.id.activity_root_tabCar), 0);
    }

    /**
     * v is used only for its id, which picks the fragment, while i picks the highlighted tab, so
     * callers must pass a matching pair. Everything goes into one committed transaction, so hiding
     * the old fragment and showing the new one take effect together.
     */
    public void clickMenu(View v, int i) {
        updateTabSelectedStatus(i);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        int vID = v.getId();
        hideFrament(trans);
        setFragment(vID, trans);
        trans.commit();
    }

    private void setFragment(int vID, FragmentTransaction trans) {
        switch (vID) {
            case R.id.activity_root_tabCar:
                //车源
                if (App.getInstance().mPublish.equals("1")) {
                    // When the shared App flag mPublish is "1" the car fragment is rebuilt from
                    // scratch and the flag is reset to "0", so later visits reuse the new
                    // instance; the break skips the normal show-or-create path.
                    trans.remove(carFragment);
                    carFragment = new CarFragment();
                    trans.add(R.id.activity_root_fragment, carFragment, "car");
                    App.getInstance().mPublish = "0";
                    break;
                }
                if (carFragment == null) {
                    carFragment = new CarFragment();
                    trans.add(R.id.activity_root_fragment, carFragment, "car");
                } else {
                    trans.show(carFragment);
                }
                break;
            case R.id.activity_root_tabShop:
                //商家
                if (sellerFragment == null) {
                    sellerFragment = new SellerFragment();
                    trans.add(R.id.activity_root_fragment, sellerFragment, "seller");
                } else {
                    trans.show(sellerFragment);
                }
                break;
            case R.id.activity_root_tabMessage:
                //消息
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    trans.add(R.id.activity_root_fragment, messageFragment, "message");
                } else {
                    trans.show(messageFragment);
                }
                break;
            case R.id.activity_root_tabMy:
                //我的
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    trans.add(R.id.activity_root_fragment, myFragment, "my");
                } else {
                    trans.show(myFragment);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_root_tabCar:
                clickMenu(findViewById(R.id.activity_root_tabCar), 0);
                break;
            case R.id.activity_root_tabShop:
                clickMenu(findViewById(R.id.activity_root_tabShop), 1);
                break;
            case R.id.activity_root_tabMessage:
                clickMenu(findViewById(R.id.activity_root_tabMessage), 2);
                break;
            case R.id.activity_root_tabMy:
                clickMenu(findViewById(R.id.activity_root_tabMy), 3);
                break;
        }
    }

    /**
     * Selects exactly one tab view and clears the rest; an index outside 0..3 clears all of them.
     */
    private void updateTabSelectedStatus(int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (index == i) {
                mTabs.get(i).setSelected(true);
            } else {
                mTabs.get(i).setSelected(false);
            }
        }
    }

    /**
     * Null checks skip tabs never visited; hiding every created fragment lets setFragment show one
     * without tracking which was visible.
     */
    private void hideFrament(FragmentTransaction trans) {
        if (carFragment != null) {
            trans.hide(carFragment);
        }
        if (sellerFragment != null) {
            trans.hide(sellerFragment);
        }
        if (messageFragment != null) {
            trans.hide(messageFragment);
        }
        if (myFragment != null) {
            trans.hide(myFragment);
        }
    }
}
