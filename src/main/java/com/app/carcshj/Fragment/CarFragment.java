/*
 * Shows a two-column list of cars under a rotating banner, both filled from POST replies to one
 * server endpoint, and lets the user narrow the list by sort order, brand, city or a multi-field
 * filter. Every user choice ends in requestUserInfo. It clears the adapter's data, builds POST
 * parameters for the chosen mode, and sends the request through RootActivity.request. The reply
 * then fills the car list, and fills the banner images once. The brand, city, search and filter
 * screens are started for a result, and onActivityResult routes their extras back into
 * requestUserInfo. When the "userInfo" preferences flag a remembered login, a "deng" request also
 * runs, and a successful reply writes account fields to the App singleton.
 */
package com.app.carcshj.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Activity.BrandNavigationActivity;
import com.app.carcshj.Activity.CarDetailActivity;
import com.app.carcshj.Activity.CityChoiceActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.ScreenCarActivity;
import com.app.carcshj.Activity.SearchActivity;
import com.app.carcshj.Adapter.CarAdapter;
import com.app.carcshj.Adapter.LoopAdapter;
import com.app.carcshj.Model.ResponseCarModel;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.FullyGridLayoutManager;
import com.app.carcshj.Utils.REALJSON;
import com.app.carcshj.Utils.RecyclerItemClickListener;
import com.app.carcshj.Utils.Utils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * One listener serves all header views, and onClick dispatches on the view id.
 */
public class CarFragment extends Fragment implements View.OnClickListener {

    TextView addressChoiceTextView;
    TextView mSortSearchTextView; //排序
    TextView mScreenTextView;//筛选
    TextView mBrandTextView;//品牌
    RollPagerView mRollViewPager;//滚动
    ImageView mCityImageView;//地区
    TextView mCityTextView;
    ImageView mSearchImageView;
    TextView mSearchTextView;
    LoopAdapter mLoopAdapter;
    PopupWindow mPopupWindow;
    RecyclerView mRecyclerView;
    CarAdapter mCarAdapter;
    View mParentView;
    SharedPreferences sp;
    CustomProgressDialog mProgress;
    private View view;

    /**
     * The ten filter values start as "0" and are replaced together only by a RESULT_OK reply to
     * request code 3; requestUserInfo("shai") sends all of them.
     */
    String mModel = "0";
    String mPlace = "0";
    String mBrand = "0";
    String mAprice = "0";
    String mZprice = "0";
    String mAge = "0";
    String mMileage = "0";
    String mVolume = "0";
    String mHead = "0";
    String mWarranty = "0";

    /**
     * Holds the last brand returned by the brand screen.
     */
    String choiceBrand = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on every call, even when the cached view is returned below; the request
        // listeners read this field when they fire, so they show and dismiss the newest dialog.
        mProgress = new CustomProgressDialog(getActivity());
        // The inflated view is kept in a field, so the setup and the first requests run only on
        // the first onCreateView of this fragment instance; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_car, container, false);
            addressChoiceTextView = (TextView) view.findViewById(R.id.fragment_car_choice_addressTextView);
            mSortSearchTextView = (TextView) view.findViewById(R.id.fragment_car_sort_searchTextView);
            mBrandTextView = (TextView) view.findViewById(R.id.fragment_car_brand_searchTextView);
            mScreenTextView = (TextView) view.findViewById(R.id.fragment_car_screenTextView);
            mRollViewPager = (RollPagerView) view.findViewById(R.id.fragment_carRollPagerView);
            mCityImageView = (ImageView) view.findViewById(R.id.fragment_car_choice_addressImageView);
            mSearchImageView = (ImageView) view.findViewById(R.id.fragment_car_searchImageView);
            mSearchTextView = (TextView) view.findViewById(R.id.fragment_car_searchTextView);
            // Same id as addressChoiceTextView, so both fields hold one TextView: this one takes
            // clicks and the other gets the city text in onActivityResult.
            mCityTextView = (TextView) view.findViewById(R.id.fragment_car_choice_addressTextView);

            // The adapter's imgs list stays empty until the first successful list reply fills it.
            mLoopAdapter = new LoopAdapter(mRollViewPager);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_carRecyclerView);
            mParentView = view.findViewById(R.id.fragment_cat_menuLinearLayout);

            mSortSearchTextView.setOnClickListener(this);
            mScreenTextView.setOnClickListener(this);
            mBrandTextView.setOnClickListener(this);
            mCityTextView.setOnClickListener(this);
            mCityImageView.setOnClickListener(this);
            mSearchImageView.setOnClickListener(this);
            mSearchTextView.setOnClickListener(this);

            mCarAdapter = new CarAdapter(getActivity());
            // Two columns, with vertical scrolling turned off in the grid itself.
            FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRecyclerView.setLayoutManager(fullyGridLayoutManager);
            mRecyclerView.setAdapter(mCarAdapter);
            // The position indexes mCarAdapter.data directly, so the list must match what the
            // adapter shows; requestUserInfo clears it and notifies the adapter before each load.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CarDetailActivity.class);
                    // The detail screen receives the tapped car's id as the "carId" extra.
                    intent.putExtra("carId",  mCarAdapter.data.get(position).id );
                    startActivity(intent);
                }

                @Override
                public void onLongClick(View view, int posotion) {
                    Log.d("", "onLongClick position : " + posotion);
                }
            }));

            // The banner pager gets its adapter and timing before the first request is sent.
            initview();
            // Loads the unfiltered list right away.
            requestUserInfo("all", "");

            // sp is assigned only here, after the first request; the "deng" branch of
            // requestUserInfo reads it, so that mode must not run before this line, and the "all"
            // call above does not read it.
            sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            boolean ischeck = sp.getBoolean("remember", false);
            if (ischeck) {
                // The "deng" call clears the car list on entry, but its reply only updates App
                // fields, so the list shown comes from the "all" request.
                requestUserInfo("deng", "");
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The three menu items change the highlight through menuColor before opening their screen;
        // the city and search views leave the menu colors as they are.
        switch (v.getId()) {
            case R.id.fragment_car_sort_searchTextView:
                menuColor(mSortSearchTextView, mScreenTextView, mBrandTextView);
                showSortSearchView();
                break;
            case R.id.fragment_car_brand_searchTextView:
                menuColor(mBrandTextView, mSortSearchTextView, mScreenTextView);
                toBrand();
                break;
            case R.id.fragment_car_screenTextView:
                menuColor(mScreenTextView, mBrandTextView, mSortSearchTextView);
                toScreen();
                break;
            // The address text and its icon both open city choice.
            case R.id.fragment_car_choice_addressTextView:
                toCityChoice();
                break;
            case R.id.fragment_car_choice_addressImageView:
                toCityChoice();
                break;
            case R.id.fragment_car_searchImageView:
                toSearch();
                break;
            case R.id.fragment_car_searchTextView:
                toSearch();
                break;
        }
    }

    /**
     * Paints the pressed menu item in the highlight color and resets the other two to the default
     * dark text color.
     */
    private void menuColor(TextView selected, TextView other1, TextView other2) {
        selected.setTextColor(Color.parseColor("#F42500"));
        other1.setTextColor(Color.parseColor("#222222"));
        other2.setTextColor(Color.parseColor("#222222"));
    }


    /**
     * Each sort option calls this with its own label and check image first and the other five in
     * any order; only the first of each group is marked as chosen.
     */
    private void selectedSortSearch(TextView selected, TextView other1, TextView other2, TextView other3, TextView other4, TextView other5, ImageView selectedCheck, ImageView otherCheck1, ImageView otherCheck2, ImageView otherCheck3, ImageView otherCheck4, ImageView otherCheck5) {
        // The list is cleared here without notifying the adapter; requestUserInfo, called right
        // after by every option, sends the notify.
        mCarAdapter.data.clear();
        selected.setTextColor(Color.parseColor("#F42500"));
        other1.setTextColor(Color.parseColor("#222222"));
        other2.setTextColor(Color.parseColor("#222222"));
        other3.setTextColor(Color.parseColor("#222222"));
        other4.setTextColor(Color.parseColor("#222222"));
        other5.setTextColor(Color.parseColor("#222222"));
        selectedCheck.setVisibility(View.VISIBLE);
        otherCheck1.setVisibility(View.GONE);
        otherCheck2.setVisibility(View.GONE);
        otherCheck3.setVisibility(View.GONE);
        otherCheck4.setVisibility(View.GONE);
        otherCheck5.setVisibility(View.GONE);
    }

    private void showSortSearchView() {
        // The popup is built and wired only on the first tap and then reused; later taps toggle
        // it.
        if (mPopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.layout_sort_search, null);
            // The popup covers the whole window, and taps on mOtherArea, outside the options,
            // close it.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(view);
            final TextView mAllTextView = (TextView) view.findViewById(R.id.layout_sort_search_allTextView);
            final TextView mLowTextView = (TextView) view.findViewById(R.id.layout_sort_search_price_lowTextView);
            final TextView mHighTextView = (TextView) view.findViewById(R.id.layout_sort_search_price_highTextView);
            final TextView mAgeTextView = (TextView) view.findViewById(R.id.layout_sort_search_ageTextView);
            final TextView mMillionTextView = (TextView) view.findViewById(R.id.layout_sort_search_millonTextView);
            final TextView mNewTextView = (TextView) view.findViewById(R.id.layout_sort_search_newTextView);

            final ImageView mImageView1 = (ImageView) view.findViewById(R.id.imageView);
            final ImageView mImageView2 = (ImageView) view.findViewById(R.id.imageView2);
            final ImageView mImageView3 = (ImageView) view.findViewById(R.id.imageView3);
            final ImageView mImageView4 = (ImageView) view.findViewById(R.id.imageView4);
            final ImageView mImageView5 = (ImageView) view.findViewById(R.id.imageView5);
            final ImageView mImageView6 = (ImageView) view.findViewById(R.id.imageView6);
            View mOtherArea = view.findViewById(R.id.layout_sort_search_otherView);

            // The options map in list order to "all" and then to "screen" with types 1 to 5; for
            // example, the low-price label sends ww=screen, type=1 and dao taken from App.
            mAllTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mAllTextView, mLowTextView, mHighTextView, mAgeTextView, mMillionTextView, mNewTextView, mImageView1, mImageView2, mImageView3, mImageView4, mImageView5, mImageView6);
                    requestUserInfo("all", "");
                    mPopupWindow.dismiss();
                }
            });
            mLowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mLowTextView, mAllTextView, mHighTextView, mAgeTextView, mMillionTextView, mNewTextView, mImageView2, mImageView1, mImageView3, mImageView4, mImageView5, mImageView6);
                    requestUserInfo("screen", "1");
                    mPopupWindow.dismiss();
                }
            });
            mHighTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mHighTextView, mLowTextView, mAllTextView, mAgeTextView, mMillionTextView, mNewTextView, mImageView3, mImageView1, mImageView2, mImageView4, mImageView5, mImageView6);
                    requestUserInfo("screen", "2");
                    mPopupWindow.dismiss();
                }
            });
            mAgeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mAgeTextView, mHighTextView, mLowTextView, mAllTextView, mMillionTextView, mNewTextView, mImageView4, mImageView1, mImageView2, mImageView3, mImageView5, mImageView6);
                    requestUserInfo("screen", "3");
                    mPopupWindow.dismiss();
                }
            });
            mMillionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mMillionTextView, mAgeTextView, mHighTextView, mLowTextView, mAllTextView, mNewTextView, mImageView5, mImageView1, mImageView2, mImageView3, mImageView4, mImageView6);
                    requestUserInfo("screen", "4");
                    mPopupWindow.dismiss();
                }
            });
            mNewTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSortSearch(mNewTextView, mMillionTextView, mAgeTextView, mHighTextView, mLowTextView, mAllTextView, mImageView6, mImageView1, mImageView2, mImageView3, mImageView4, mImageView5);
                    requestUserInfo("screen", "5");
                    mPopupWindow.dismiss();
                }
            });
            mOtherArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            showMoreOrderTypePopupWindow();
        } else {
            // On later taps an open popup is closed and a closed one is shown again.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                showMoreOrderTypePopupWindow();
            }
        }
    }

    /**
     * Does nothing when the popup is not built yet or is already showing.
     */
    private void showMoreOrderTypePopupWindow() {
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAsDropDown(mParentView);
                mPopupWindow.showAtLocation(mParentView,
                        Gravity.TOP, 0, 0);
            }
        }
    }

    /**
     * ww selects the parameter set, and type carries that mode's value: a brand name, a sort type
     * or a city. Any other ww value sends the request with no ww parameter.
     */
    private void requestUserInfo(final String ww, String type) {
        Request<String> req = NoHttp.createStringRequest("http://app.carshop.example/su/jiekou/index.php", RequestMethod.POST);
        // The list is cleared and refreshed before sending, so old cars disappear while the
        // request runs.
        if (mCarAdapter.data.size() != 0) {
            mCarAdapter.data.clear();
        }
        mCarAdapter.notifyDataSetChanged();
        if (ww.equals("all")) {
            req.add("ww", "all");
        } else if (ww.equals("brand")) {
            // The brand label 不限品牌 sends the same request as "all".
            if (type.equals("不限品牌")) {
                req.add("ww", "all");
            } else {
                req.add("ww", "brand");
                req.add("brand", type);
            }

        } else if (ww.equals("screen")) {
            req.add("ww", ww);
            req.add("type", type);
            // dao comes from App.getInstance().mPlace, not from this fragment's mPlace.
            req.add("dao", App.getInstance().mPlace);
        } else if (ww.equals("city")) {
            // City mode also sends ww "shai", but with place only, while the full "shai" mode
            // sends all ten filter fields.
            req.add("ww", "shai");
            req.add("place", type);
        } else if (ww.equals("shai")) {
            req.add("ww", "shai");
            req.add("model", mModel);
            req.add("place", mPlace);
            req.add("brand", mBrand);
            req.add("aprice", mAprice);
            req.add("zprice", mZprice);
            req.add("age", mAge);
            req.add("mileage", mMileage);
            req.add("volume", mVolume);
            req.add("head", mHead);
            req.add("warranty", mWarranty);
        } else if (ww.equals("deng")) {
            req.add("ww", "deng");
            // Saved credentials come from sp, and the password is copied into App.mPwd before any
            // reply arrives.
            req.add("uphone", sp.getString("USER_NAME", ""));
            req.add("pass", sp.getString("PASSWORD", ""));
            App.getInstance().mPwd = sp.getString("PASSWORD", "");
        }

        ((RootActivity) getActivity()).request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // The dialog shown here is dismissed in onSucceed or onFailed.
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                Headers headers = response.getHeaders();

                // 登录出错的回答 (非 200) 不当 JSON 读, 走下面的分支
                if (ww.equals("deng") && headers.getResponseCode() == 200) {
                    // A "deng" reply is parsed as a plain JSON object, not as ResponseCarModel.
                    String result = response.get();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (Utils.isNull(jsonObject.getString("id"))) {

                        JSONArray jsonArray = jsonObject.getJSONArray("0");
                        for (int i = 0; i < jsonArray.size(); i++) {
                        }
                    } else {
                        // The id is stored in App even when it is "0"; only a non-"0" id marks the
                        // user as logged in and fills the other App fields.
                        String id = jsonObject.getString("id");
                        App.getInstance().mId = id;
                        if (!id.equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("store", jsonObject.getString("store"));
                            intent.putExtra("img", jsonObject.getString("img"));
                            intent.putExtra("name", jsonObject.getString("name"));
                            App.getInstance().mImg = jsonObject.getString("img");

                            // A store value of "1" also copies zai and yi into App and the intent;
                            // any other value sets mStore to "0".
                            if (jsonObject.getString("store").equals("1")) {
                                App.getInstance().mStore = "1";
                                App.getInstance().mZai = jsonObject.getString("zai");
                                App.getInstance().mYi = jsonObject.getString("yi");
                                intent.putExtra("zai", jsonObject.getString("zai"));
                                intent.putExtra("yi", jsonObject.getString("yi"));
                            } else {
                                App.getInstance().mStore = "0";
                            }
                            App.getInstance().mLogin = true;
                            App.getInstance().mName = jsonObject.getString("name");
                            App.getInstance().mUserName = sp.getString("USER_NAME", "");
                        }
                    }

                } else {


                    // The car list reply is parsed into ResponseCarModel. The banner is filled
                    // only while imgs is empty, so later list requests never change it. Cars are
                    // appended to data that was cleared when the request started.
                    if (headers.getResponseCode() == 200) {
                        String result = response.get();
                        ResponseCarModel model = REALJSON.parseObject(result, ResponseCarModel.class);
                        if (mLoopAdapter.imgs.size() == 0) {
                            mLoopAdapter.imgs.addAll(model.names);
                            mLoopAdapter.notifyDataSetChanged();
                        }
                        mCarAdapter.data.addAll(model.cars);
                        mCarAdapter.notifyDataSetChanged();
                    }

                }
                // Dismissed after both branches, including non-200 replies, which change nothing.
                mProgress.dismiss();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {
                // Runs after success or failure and ends the request object.
                req.finish();
            }
        });
    }

    /**
     * Request codes are 1 for brand, 2 for city and 3 for filter, and onActivityResult dispatches
     * on them.
     */
    private void toBrand() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BrandNavigationActivity.class);
        startActivityForResult(intent, 1);
    }

    private void toCityChoice() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CityChoiceActivity.class);
        startActivityForResult(intent, 2);
    }

    private void toScreen() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ScreenCarActivity.class);
        startActivityForResult(intent, 3);
    }

    private void toSearch() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchActivity.class);
        // Uses request code 2 like the city screen, so a RESULT_OK from search is handled in the
        // city case and reads the "city" extra.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns change state; any other result leaves the current list as it is.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String brand = data.getStringExtra("brand");
                    choiceBrand = brand;
                    // The returned brand goes to the "brand" mode as type, so 不限品牌 turns into an
                    // "all" request.
                    requestUserInfo("brand", brand);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The header label and the request both use the returned city, which is sent
                    // as place.
                    addressChoiceTextView.setText(data.getStringExtra("city"));
                    requestUserInfo("city", data.getStringExtra("city"));
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // All ten filter fields are overwritten together from the extras and then sent
                    // by the "shai" request.
                    mModel = data.getStringExtra("model");
                    mPlace = data.getStringExtra("place");
                    mBrand = data.getStringExtra("brand");
                    mAprice = data.getStringExtra("aprice");
                    mZprice = data.getStringExtra("zprice");
                    mAge = data.getStringExtra("age");
                    mMileage = data.getStringExtra("mileage");
                    mVolume = data.getStringExtra("volume");
                    mHead = data.getStringExtra("head");
                    mWarranty = data.getStringExtra("warranty");
                    requestUserInfo("shai", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The banner advances every 3000 ms with a 500 ms page animation; its dots mark the current
     * page in the highlight color and the others in white.
     */
    private void initview() {
        mRollViewPager.setAdapter(mLoopAdapter);
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(500);
        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), Color.parseColor("#F42500"), Color.WHITE));
    }
}
