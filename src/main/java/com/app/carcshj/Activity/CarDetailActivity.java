/*
 * Shows one car's detail page. onCreate binds the views, sets up the image carousel and posts a
 * request for the car id passed in the "carId" extra. The response listener fills the text fields
 * and stores the shop id and seller phone for later clicks. It loads seven photos into both the
 * fixed image views and the carousel adapter, then sends a second "watch" request with the same
 * id. Clicks go through onClick to go back, open the shop, show a share dialog, or run a two-step
 * dialog chain that ends in the system dialer.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Adapter.LoopAdapter;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailActivity extends BaseActivity {

    TextView callOneTextView;
    TextView callTwoTextView;
    TextView mTitleTextView;
    TextView mShopNameTextView;
    TextView mOnSaleNumTextView;
    ImageView mImgOneImageView;
    ImageView mImgTwoImageView;
    ImageView mImgThreeImageView;
    ImageView mImgFourImageView;
    ImageView mImgFiveImageView;
    ImageView mImgSixImageView;
    ImageView mImgSevenImageView;
    TextView mBrandTextView;
    TextView mStyleTextView;
    TextView mSizeTextView;
    TextView mTypeTextView;
    TextView mQCellCoreTextView;
    TextView mInCityTextView;
    TextView mBrandTimeTextView;
    TextView mCarTimeTextView;
    TextView mPriceTextView;
    TextView mCarModelTextView;
    TextView mMileageTextView;
    TextView mFirstPayTextView;
    TextView mRemarksTextView;
    TextView mSellerProtectTextView;
    TextView mShareTextView;
    TextView mLookShopTextView;
    ImageView mBackImageView;
    /**
     * Car id read from the "carId" extra; both the detail request and the follow-up "watch"
     * request send it.
     */
    String mCarId;
    /**
     * Seller number from the detail response; it stays null until the first successful response,
     * and the seller call does nothing before then.
     */
    String mPhone;
    /**
     * Shop id from the "sid" field of the detail response; it is null until that response is
     * parsed, so toShop sends a null "id" extra before then.
     */
    String shopId;
    /**
     * Shown in onStart and dismissed in both onSucceed and onFailed; onFinish does nothing, so
     * those two callbacks are what close it.
     */
    private CustomProgressDialog mProgress;

    /**
     * Holds the dialog opened last, since each dialog method overwrites it; the button listeners
     * dismiss through this field, so they close whatever dialog it holds at click time.
     */
    public AlertDialog alertDialog;

    RollPagerView mRollViewPager;

    /**
     * Carousel adapter; its imgs list receives the seven photo names from the detail response.
     */
    LoopAdapter mLoopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);

        mBrandTextView = (TextView) findViewById(R.id.activity_car_detail_brandTextView);
        mStyleTextView = (TextView) findViewById(R.id.activity_car_detail_styleTextView);
        mSizeTextView = (TextView) findViewById(R.id.activity_car_detail_sizeTextView);
        mTypeTextView = (TextView) findViewById(R.id.activity_car_detail_typeTextView);
        mShareTextView = (TextView) findViewById(R.id.activity_car_detail_shareTextView);
        mQCellCoreTextView = (TextView) findViewById(R.id.activity_car_detail_qCellCoreTextView);
        mInCityTextView = (TextView) findViewById(R.id.activity_car_detail_inCityTextView);
        mBrandTimeTextView = (TextView) findViewById(R.id.activity_car_detail_brandTimeTextView);
        mCarTimeTextView = (TextView) findViewById(R.id.activity_car_detail_carTimeTextView);
        mCarModelTextView = (TextView) findViewById(R.id.activity_car_detail_carModelTextView);
        mMileageTextView = (TextView) findViewById(R.id.activity_car_detail_mileageTextView);
        mPriceTextView = (TextView) findViewById(R.id.activity_car_detail_priceTextView);
        mFirstPayTextView = (TextView) findViewById(R.id.activity_car_detail_firstPayTextView);
        mRemarksTextView = (TextView) findViewById(R.id.activity_car_detail_remarksTextView);
        mSellerProtectTextView = (TextView) findViewById(R.id.activity_car_detail_sellerProtectTextView);

        mShopNameTextView = (TextView) findViewById(R.id.activity_car_detail_shop_nameTextView);
        callOneTextView = (TextView) findViewById(R.id.activity_car_detail_callOneTextView);
        callTwoTextView = (TextView) findViewById(R.id.activity_car_detail_callTwoTextView);
        mImgOneImageView = (ImageView) findViewById(R.id.activity_car_detail_imgOneImageView);
        mImgTwoImageView = (ImageView) findViewById(R.id.activity_car_detail_imgTwoImageView);
        mImgThreeImageView = (ImageView) findViewById(R.id.activity_car_detail_imgThreeImageView);
        mImgFourImageView = (ImageView) findViewById(R.id.activity_car_detail_imgFourImageView);
        mImgFiveImageView = (ImageView) findViewById(R.id.activity_car_detail_imgFiveImageView);
        mImgSixImageView = (ImageView) findViewById(R.id.activity_car_detail_imgSixImageView);
        mImgSevenImageView = (ImageView) findViewById(R.id.activity_car_detail_imgSevenImageView);
        mRollViewPager = (RollPagerView) findViewById(R.id.activity_car_detailPagerView);
        mOnSaleNumTextView = (TextView) findViewById(R.id.activity_car_detail_onSaleNumTextView);
        mTitleTextView = (TextView) findViewById(R.id.activity_car_detail_titleTextView);
        mLookShopTextView = (TextView) findViewById(R.id.activity_car_detail_lookShopTextView);
        mBackImageView = (ImageView) findViewById(R.id.activity_car_detail_backImageView);

        // Created before initview because initview attaches it to the pager.
        mLoopAdapter = new LoopAdapter(mRollViewPager);

        mProgress = new CustomProgressDialog(this);

        mBackImageView.setOnClickListener(this);
        callOneTextView.setOnClickListener(this);
        callTwoTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
        mLookShopTextView.setOnClickListener(this);
        Intent intent = getIntent();
        // initview needs the pager and adapter bound above, and the request starts last, once
        // every view it writes to exists.
        initview();
        // If the extra is absent, mCarId is null and that null is passed on as the id.
        mCarId = intent.getStringExtra("carId");
        carDetailRequest("car", mCarId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_car_detail_backImageView:
                this.onBackPressed();
                break;
            case R.id.activity_car_detail_lookShopTextView:
                toShop();
                break;
            case R.id.activity_car_detail_shareTextView:
                dialogShare();
                break;
            case R.id.activity_car_detail_callOneTextView:
                // The first argument is the text shown in the dialog, the second the number that
                // ends up in the dialer; this line always uses the fixed loan number.
                dialogCall("贷款咨询: 0100-55550123","0100-55550123");
                break;
            case R.id.activity_car_detail_callTwoTextView:
                // Uses whatever mPhone holds at click time; before the detail response arrives there
                // is no number to call.
                if (mPhone != null) {
                    dialogCall("联系卖家: " + mPhone, mPhone);
                }
                break;
        }
    }

    /**
     * Opens ShopActivity with type "my" and the shop id saved from the detail response.
     */
    private void toShop() {
        Intent intent = new Intent();
        intent.setClass(CarDetailActivity.this, ShopActivity.class);
        intent.putExtra("type","my");
        intent.putExtra("id",shopId);
        startActivity(intent);
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Posts with action ww: for "car" the id goes in the "id" parameter, and for any other action
     * (here "watch") the same value goes in "sid". Both calls use request code 0.
     */
    private void carDetailRequest(String ww,String id) {
        Request<String> req = NoHttp.createStringRequest("http://app.carshop.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        if (ww.equals("car")){
            req.add("id", id);
        } else {
            req.add("sid",id);
        }
        // One listener shape serves both actions; it can tell a detail reply from a watch reply
        // only through the captured ww argument.
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Only HTTP 200 is parsed. With any other code nothing is shown and only the
                // progress dialog is closed.
                if (headers.getResponseCode() == 200) {// 请求成功。
                    String result = response.get();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first array element is read; an empty array throws
                        // JSONException and lands in the catch below.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // Every field is read with getString, which throws JSONException for a
                        // missing key, so one absent key stops the fields after it from being
                        // filled and skips the watch request.
                        shopId = jsonObject.getString("sid");

                        mBrandTextView.setText(jsonObject.getString("brand"));
                        // The brand fills both the body field and the title bar.
                        mTitleTextView.setText(jsonObject.getString("brand"));
                        mStyleTextView.setText(jsonObject.getString("brief"));
                        mSizeTextView.setText(jsonObject.getString("volume"));
                        mTypeTextView.setText(jsonObject.getString("head"));
                        mQCellCoreTextView.setText(jsonObject.getString("ownership"));
                        mInCityTextView.setText(jsonObject.getString("place"));
                        mBrandTimeTextView.setText(jsonObject.getString("license"));
                        String age = jsonObject.getString("age");
                        // Example: a blank age shows a single space, "3" shows "3年以内", "5" shows
                        // "5年以内", and "6" or more shows the over-five-years label.
                        if (Utils.isNull(age)){
                            mCarTimeTextView.setText(" ");
                        } else if (Integer.parseInt(age)>=6) {
                            mCarTimeTextView.setText("5年以上");
                        } else {
                            mCarTimeTextView.setText(age + "年以内");
                        }
                        mCarModelTextView.setText(jsonObject.getString("model"));
                        // The unit suffix is appended to the raw value, so a mileage of "12.5"
                        // displays as "12.5万公里"; price and down payment work the same way.
                        mMileageTextView.setText(jsonObject.getString("mileage") + "万公里");
                        mPriceTextView.setText(jsonObject.getString("price") + "万元");
                        mFirstPayTextView.setText(jsonObject.getString("payment") + "万元");
                        // A warranty of exactly "0" shows the no-warranty label; any other value
                        // is shown as months, e.g. "12" becomes "12个月".
                        if (jsonObject.getString("warranty").equals("0")){
                            mSellerProtectTextView.setText("无质保");
                        } else {
                            mSellerProtectTextView.setText(jsonObject.getString("warranty") + "个月");
                        }
                        mShopNameTextView.setText(jsonObject.getString("name"));
                        mOnSaleNumTextView.setText(jsonObject.getString("num") + "辆");
                        // Set only here, so the seller-call button starts working once this line
                        // has run.
                        mPhone = jsonObject.getString("phone");
                        // The remark is written only when Utils.isNull reports it non-empty;
                        // otherwise the view keeps its layout text.
                        if (!Utils.isNull(jsonObject.getString("remark"))){
                            mRemarksTextView.setText(jsonObject.getString("remark"));
                        }
                        // Each photo URL is the uploads path plus the file name from the response;
                        // the fixed views and the carousel get the same seven names in the same
                        // order.
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("motor"), mImgOneImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("labove"), mImgTwoImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("rback"), mImgThreeImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("steering"), mImgFourImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("above"), mImgFiveImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("back"), mImgSixImageView);
                        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + jsonObject.getString("trunk"), mImgSevenImageView);
                        // The carousel list receives bare file names rather than full URLs, and
                        // these add calls append to whatever the list already holds.
                        mLoopAdapter.imgs.add(jsonObject.getString("motor"));
                        mLoopAdapter.imgs.add(jsonObject.getString("labove"));
                        mLoopAdapter.imgs.add(jsonObject.getString("rback"));
                        mLoopAdapter.imgs.add(jsonObject.getString("steering"));
                        mLoopAdapter.imgs.add(jsonObject.getString("above"));
                        mLoopAdapter.imgs.add(jsonObject.getString("back"));
                        mLoopAdapter.imgs.add(jsonObject.getString("trunk"));
                        // The pager is told the list changed only after all seven names are in.
                        mLoopAdapter.notifyDataSetChanged();
                        // Runs only after every field above parsed. The reply comes back through
                        // this same listener with ww set to "watch", so its JSONException takes
                        // the silent branch in the catch.
                        carDetailRequest("watch", mCarId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The "watch" answer is not a car array, so only a failed detail is told.
                        if (ww.equals("car")) {
                            Utils.toastUtil.showToast(CarDetailActivity.this, "加载失败");
                        }
                    }
                }
                // The dismiss runs after success, JSON failure and any other response code.
                mProgress.dismiss(); // 手动关闭dialog
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mProgress.dismiss(); // 手动关闭dialog
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 拨打电话
     */
    private void dialogCall(String content, final String phoneNum) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The custom layout is installed on the window after show(), which is why show() comes
        // first; clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take keyboard focus.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 000000 is an octal literal for 0, so the window background is fully transparent and only
        // the layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_call);
        TextView mCancel = (TextView) window
                .findViewById(R.id.dialog_call_confirm_cancelButton);
        TextView mConfirm = (TextView) window
                .findViewById(R.id.dialog_call_confirm_confirmButton);
        TextView mContent = (TextView) window
                .findViewById(R.id.dialog_call_contentTextView);
        mContent.setText(content);
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                dialogRealCall(phoneNum);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 分享弹窗
     */
    private void dialogShare() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_share);
        TextView mCancel = (TextView) window
                .findViewById(R.id.dialog_call_confirm_cancelButton);
        TextView mConfirm = (TextView) window
                .findViewById(R.id.dialog_call_confirm_confirmButton);
        TextView view = (TextView) window.findViewById(R.id.dialog_call_contentTextView);
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 这是拨打电话
     *
     * @param str
     */
    private void call(String str) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + str);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Second confirmation, showing the bare number: confirm hands it to call() and then closes the
     * dialog.
     */
    private void dialogRealCall(final String content) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_real_call);
        TextView mCancel = (TextView) window
                .findViewById(R.id.dialog_call_confirm_cancelButton);
        TextView mConfirm = (TextView) window
                .findViewById(R.id.dialog_call_confirm_confirmButton);
        TextView mContent = (TextView) window
                .findViewById(R.id.dialog_call_contentTextView);
        mContent.setText(content);
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                call(content);
                alertDialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Called from onCreate before any data arrives, so the carousel stays empty until the detail
     * response fills the adapter.
     */
    private void initview() {
        mRollViewPager.setAdapter(mLoopAdapter);

    /*设置播放间隔时间*/
        mRollViewPager.setPlayDelay(3000);
        /*设置动画播放时间*/
        mRollViewPager.setAnimationDurtion(500);
        // Adds a point indicator built from the two given colors.
        mRollViewPager.setHintView(new ColorPointHintView(this, Color.parseColor("#F42500"), Color.WHITE));
    }

}
