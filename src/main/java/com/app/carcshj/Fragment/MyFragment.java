/*
 * Renders the account tab and routes its taps. onCreateView binds the views, registers the
 * fragment as the one click listener, and calls loginIn, which reads the login flag, shop flag,
 * car counts, name and image held on the App singleton to choose between the personal header and
 * the seller header. onClick gates most entries on the login flag and opens other screens; several
 * are started for a result, so onActivityResult can redraw the counters or reload the shop profile
 * when the user comes back. Network work goes through pushRequest, which posts via the hosting
 * RootActivity and keeps mProgress showing until a reply or a failure arrives.
 */
package com.app.carcshj.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Activity.BrowsingHistoryActivity;
import com.app.carcshj.Activity.CallHistoryActivity;
import com.app.carcshj.Activity.ConfigActivity;
import com.app.carcshj.Activity.LoginActivity;
import com.app.carcshj.Activity.OnSaleActivity;
import com.app.carcshj.Activity.PersonInfoActivity;
import com.app.carcshj.Activity.ProtectActivity;
import com.app.carcshj.Activity.PublishCarActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.SaleActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Activity.SoldActivity;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Implements View.OnClickListener so one onClick, switching on the view id, serves every clickable
 * view registered in onCreateView.
 */
public class MyFragment extends Fragment implements View.OnClickListener{

    TextView loginTextView, onSaleCar, aleadySaleCar;
    ImageView loginImageView, mPushChoiceImageView, mSellerPushChoiceImageView;
    /**
     * Panels and menu rows bound from fragment_my; personRelativeLayout and sellerRelativeLayout
     * are the two alternative headers, and loginIn shows only one of them at a time.
     */
    RelativeLayout sellerRelativeLayout, myBuyRelativeLayout, personRelativeLayout, mMyInfoRelativeLayout,
            mMyRecordRelativeLayout, myConfigRelativeLayout, sellerConfigRelativeLayout, sellerSaleRelativeLayout,
            myProductRelativeLayout, mShopInfoRelativeLayout, mPublishCarInfoRelativeLayout, mCallSumRelativeLayout;

    /**
     * Holds the dialog most recently built by dialogCall so its button listeners can dismiss it;
     * each call to dialogCall replaces it.
     */
    public AlertDialog alertDialog;
    /**
     * Local push-switch state, 1 for on and 0 for off, changed only by pushConfig. It starts at 1
     * on every new fragment instance and is not read from the server here.
     */
    int mPushStatus = 1;
    /**
     * One progress dialog reused by every pushRequest: shown in onStart, dismissed in onSucceed or
     * onFailed.
     */
    CustomProgressDialog mProgress;

    /**
     * Seller-only menu block; loginIn shows it for shop accounts and hides it when logged out,
     * while onCreateView leaves it as the layout declares.
     */
    LinearLayout mSellerMenuLinearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // Created once per view so every later pushRequest shows the same dialog.
        mProgress = new CustomProgressDialog(getActivity());

        loginTextView = (TextView) view.findViewById(R.id.fragment_my_loginTextView);
        loginImageView = (ImageView) view.findViewById(R.id.fragment_my_headImageView);

        sellerRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_sellerRelativeLayout);

        myBuyRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_buyRelativeLayout);
        personRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_personRelativeLayout);

        mMyInfoRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_infoRelativeLayout);
        sellerConfigRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_configSellerRelativeLayout);

        mMyRecordRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_recordRelativeLayout);
        myConfigRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_configRelativeLayout);

        sellerSaleRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_saleNumRelativeLayout);
        myProductRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_myProductRelativeLayout);

        onSaleCar = (TextView) view.findViewById(R.id.fragment_my_onSaleCarTextView);
        aleadySaleCar = (TextView) view.findViewById(R.id.fragment_my_aleadySaleCarTextView);

        mPushChoiceImageView = (ImageView) view.findViewById(R.id.fragment_my_pushChoiceImageView);

        mShopInfoRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_shopInfoRelativeLayout);
        mSellerPushChoiceImageView = (ImageView) view.findViewById(R.id.fragment_my_push_sellerChoiceImageView);

        mPublishCarInfoRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_publishCarInfoRelativeLayout);
        mCallSumRelativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_userCallSumRelativeLayout);

        mSellerMenuLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_my_car_saleLinearLayout);

        // Default to the personal header; loginIn switches to the seller header afterwards when
        // the account is a shop.
        personRelativeLayout.setVisibility(View.VISIBLE);
        sellerRelativeLayout.setVisibility(View.GONE);
        // Every view registered here is handled by the single onClick below; a new view needs a
        // matching case there, and one without a case falls to default and does nothing.
        loginImageView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        aleadySaleCar.setOnClickListener(this);
        mMyInfoRelativeLayout.setOnClickListener(this);
        onSaleCar.setOnClickListener(this);
        myConfigRelativeLayout.setOnClickListener(this);
        sellerSaleRelativeLayout.setOnClickListener(this);
        sellerConfigRelativeLayout.setOnClickListener(this);
        mShopInfoRelativeLayout.setOnClickListener(this);
        mSellerPushChoiceImageView.setOnClickListener(this);
        mMyRecordRelativeLayout.setOnClickListener(this);
        mPushChoiceImageView.setOnClickListener(this);
        mPublishCarInfoRelativeLayout.setOnClickListener(this);
        myBuyRelativeLayout.setOnClickListener(this);
        myProductRelativeLayout.setOnClickListener(this);
        mCallSumRelativeLayout.setOnClickListener(this);


        // Only the logged-in state is drawn here; the logged-out look comes from the layout and
        // the defaults set above.
        if(App.getInstance().mLogin) {
            loginIn();
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        // The head image, the name text and the shop-info row skip the login check because login()
        // branches on mLogin itself; every other case shows a toast asking the user to log in
        // first when mLogin is false.
        switch (v.getId()) {
            case R.id.fragment_my_headImageView:
                login();
                break;
            case R.id.fragment_my_loginTextView:
                login();
                break;
            case R.id.fragment_my_onSaleCarTextView:
                if(App.getInstance().mLogin) {
                    toOnSale();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_aleadySaleCarTextView:
                if(App.getInstance().mLogin) {
                    toSold();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_shopInfoRelativeLayout:
                login();
                break;
            case R.id.fragment_my_saleNumRelativeLayout:
                if(App.getInstance().mLogin) {
                    toSale();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_publishCarInfoRelativeLayout:
                if(App.getInstance().mLogin) {
                    toPublishCarInfo();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_userCallSumRelativeLayout:
                if(App.getInstance().mLogin) {
                    toCallSum();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // The seller toggle and the personal toggle both call pushConfig, which updates both
            // images so they stay in step.
            case R.id.fragment_my_push_sellerChoiceImageView:
                if(App.getInstance().mLogin) {
                    pushConfig();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_myProductRelativeLayout:
                if(App.getInstance().mLogin) {
                    toProduct();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // Both settings rows, seller and personal, open the same ConfigActivity under request
            // 2.
            case R.id.fragment_my_configSellerRelativeLayout:
                if(App.getInstance().mLogin) {
                    toConfig();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_infoRelativeLayout:
                if(App.getInstance().mLogin) {
                    toMyInfo();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_recordRelativeLayout:
                if(App.getInstance().mLogin) {
                    toRecord();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            // Opens a confirmation dialog for the loan hotline; dialogCall takes the display text
            // and the digits to dial as separate arguments, so a new number must be changed in
            // both.
            case R.id.fragment_my_buyRelativeLayout:
                if(App.getInstance().mLogin) {
                    dialogCall("买车贷款：010-5550100", "0105550100");
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_pushChoiceImageView:
                if(App.getInstance().mLogin) {
                    pushConfig();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_my_configRelativeLayout:
                if(App.getInstance().mLogin) {
                    toConfig();
                } else {
                    Utils.toastUtil.showToast(getActivity(), "请先登录");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips mPushStatus and both toggle images before the request is sent, then posts the new
     * value: going from 1 to 0 sends type -1, going from 0 to 1 sends type 1. The server's answer
     * only decides which toast appears; the images and mPushStatus stay as set here.
     */
    private void pushConfig() {
        if(mPushStatus == 1) {
            mPushChoiceImageView.setImageResource(R.mipmap.normal_button);
            mSellerPushChoiceImageView.setImageResource(R.mipmap.normal_button);
            mPushStatus = 0;
            pushRequest("switch", "-1");
        } else {
            mPushChoiceImageView.setImageResource(R.mipmap.choice_button);
            mSellerPushChoiceImageView.setImageResource(R.mipmap.choice_button);
            mPushStatus = 1;
            pushRequest("switch", "1");
        }
    }

    // "switch" toggles push notifications; any other action loads the shop's name and image
    private void pushRequest(final String ww, String type) {

        // Both actions post to the same endpoint; the ww field tells the server which action is
        // meant, and the second argument is sent as type for switch or as zhuangid otherwise.
        Request<String> req = NoHttp.createStringRequest("http://app.carsale.example/su/jiekou/index.php", RequestMethod.POST);
        if(ww.equals("switch")) {
            req.add("ww", ww);
            req.add("type", type);
        } else {
            req.add("ww", ww);
            req.add("zhuangid", type);
        }

        ((RootActivity) getActivity()).request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Bodies of non-200 responses are not parsed, so nothing on screen or in App
                // changes and no toast appears for them.
                if(headers.getResponseCode() == 200) {
                    String result = response.get();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if(ww.equals("switch")) {
                        // The switch action counts as successful only when the return field is the
                        // string 1; any other value shows the failure toast.
                        if(jsonObject.getString("return").equals("1")) {
                            Utils.toastUtil.showToast(getActivity(), "设置成功");
                        } else {
                            Utils.toastUtil.showToast(getActivity(), "设置失败");
                        }
                    } else {
                        loginTextView.setText(jsonObject.getString("name"));
                        // Stored on App so loginIn later builds the same image URL from mImg when
                        // the header is redrawn.
                        App.getInstance().mImg = jsonObject.getString("img");
                        ImageLoader.getInstance().displayImage("http://app.carsale.example/su/Public/Uploads/" + App.getInstance().mImg, loginImageView);
                    }
                }
                // The progress dialog is dismissed here for every answered status. onFailed
                // dismisses it for failed requests.
                mProgress.dismiss();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Handles the header taps. Not logged in opens LoginActivity under request 1; a shop account,
     * mStore equal to 1, opens ShopActivity in my mode with its id under request 5; any other
     * logged-in account opens the personal info screen without waiting for a result.
     */
    private void login() {
        if(App.getInstance().mLogin) {
            if(App.getInstance().mStore.equals("1")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopActivity.class);
                intent.putExtra("type", "my");
                intent.putExtra("id" ,App.getInstance().mId);
                startActivityForResult(intent, 5);
            } else {
                toMyInfo();
            }
        } else {
            toLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 login, 2 settings, 3 publish car, 4 on-sale list, 5 shop page. Cases 1
        // to 3 act only on RESULT_OK; cases 4 and 5 run on every return, including a back press.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws the whole header from the current App fields.
                    loginIn();
                }
            }
            break;
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    loginIn();
                }
            }
            break;
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    // Counts a newly published car locally without asking the server: an mZai of 5
                    // becomes 6. mZai must hold a decimal integer string, otherwise parseInt
                    // throws NumberFormatException.
                    int zai = Integer.parseInt(App.getInstance().mZai);
                    zai ++;
                    App.getInstance().mZai = String.valueOf(zai);

                    onSaleCar.setText("在售车辆(" + App.getInstance().mZai + "辆)");
                    // For a count of 12 the label is 9 characters long: the black span covers
                    // indices 0 to 2, index 3 falls in neither span and keeps the view's own
                    // color, and the red span covers 4 to 9, the bracketed count. The fixed
                    // indices assume the four-character prefix, so changing the prefix text means
                    // changing them too.
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    SpannableStringBuilder builder = new SpannableStringBuilder(onSaleCar.getText().toString());
                    builder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, 4, onSaleCar.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    onSaleCar.setText(builder);

                }
            }
            break;
            case 4: {
                // Redraws both counters from mZai and mYi on every return from the on-sale list,
                // so whatever App holds at that moment is shown, whatever the result code.
                onSaleCar.setText("在售车辆(" + App.getInstance().mZai + "辆)");
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(onSaleCar.getText().toString());
                builder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSpan, 4, onSaleCar.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                onSaleCar.setText(builder);

                aleadySaleCar.setText("已售车辆(" + App.getInstance().mYi + "辆)");
                // The same two span objects are attached to both builders, each with its own
                // ranges.
                SpannableStringBuilder builderAleady = new SpannableStringBuilder(aleadySaleCar.getText().toString());
                builderAleady.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderAleady.setSpan(redSpan, 4, aleadySaleCar.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                aleadySaleCar.setText(builderAleady);

            }
            break;
            case 5: {
                // Reloads the shop name and image from the server after leaving the shop page,
                // sending the account id as zhuangid.
                pushRequest("zhuang", App.getInstance().mId);
            }
            break;
        }
    }

    /**
     * Shows a custom call-confirmation dialog; only the confirm button dials, and it dismisses the
     * dialog first; cancel only dismisses.
     */
    private void dialogCall(String content, final String phoneNum){
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // The window is customised after show() because show() builds the AlertDialog's own
        // content, which setContentView below then replaces with dialog_call.
        alertDialog.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text-entry view; clearing it lets
        // the soft keyboard work with views in the custom layout.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Transparent window background so only the custom layout's own shape and color are
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_call);

        TextView mCancel = (TextView) window.findViewById(R.id.dialog_call_confirm_cancelButton);
        TextView mConfirm = (TextView) window.findViewById(R.id.dialog_call_confirm_confirmButton);

        TextView mContent = (TextView) window.findViewById(R.id.dialog_call_contentTextView);
        mContent.setText(content);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                call(phoneNum);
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
     * ACTION_CALL dials at once without the dialer's confirmation step, so it needs CALL_PHONE.
     * From API 23 the permission is checked at runtime; when it is missing it is requested with
     * code 200 and the number is not dialled on this path. Below API 23 the intent is started
     * directly.
     */
    private void call(String phoneNum){
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 200);
            }
        } else {
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        }
    }

    /**
     * Draws the header for the current App state, logged in or not. A shop account, mStore equal
     * to 1, gets the seller header and menu with colored counters; any other account gets the
     * personal header. Both logged-in kinds load the avatar from mImg and show mName.
     */
    private void loginIn() {
        if(App.getInstance().mLogin) {

            if(App.getInstance().mStore.equals("1")) {
                personRelativeLayout.setVisibility(View.GONE);
                sellerRelativeLayout.setVisibility(View.VISIBLE);
                mSellerMenuLinearLayout.setVisibility(View.VISIBLE);

                onSaleCar.setText("在售车辆(" + App.getInstance().mZai + "辆)");
                aleadySaleCar.setText("已售车辆(" + App.getInstance().mYi + "辆)");

                // Same span scheme as in onActivityResult: the label prefix in black, the
                // bracketed count in red.
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(onSaleCar.getText().toString());
                builder.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSpan, 4, onSaleCar.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                onSaleCar.setText(builder);

                SpannableStringBuilder builderAleady = new SpannableStringBuilder(aleadySaleCar.getText().toString());
                builderAleady.setSpan(blackSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderAleady.setSpan(redSpan, 4, aleadySaleCar.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                aleadySaleCar.setText(builderAleady);

            } else {
                personRelativeLayout.setVisibility(View.VISIBLE);
                sellerRelativeLayout.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage("http://app.carsale.example/su/Public/Uploads/" + App.getInstance().mImg, loginImageView);
            loginTextView.setText(App.getInstance().mName);
        } else {
            // Logged-out reset: placeholder avatar, the tap-to-login text, the personal header,
            // and the seller menu hidden.
            loginImageView.setImageResource(R.drawable.my_white);
            loginTextView.setText("点击登录");
            mSellerMenuLinearLayout.setVisibility(View.GONE);
            personRelativeLayout.setVisibility(View.VISIBLE);
            sellerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Request 1, so a successful login redraws the header in onActivityResult.
     */
    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Request 2; a RESULT_OK return calls loginIn to redraw the header.
     */
    private void toConfig() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfigActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Started without a result, so nothing here refreshes on return.
     */
    private void toSale() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SaleActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the extra type with the value my, the same value login() passes to ShopActivity.
     */
    private void toProduct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProtectActivity.class);
        intent.putExtra("type", "my");
        startActivity(intent);
    }

    private void toMyInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonInfoActivity.class);
        startActivity(intent);
    }

    private void toRecord() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BrowsingHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Request 4; both counters are redrawn from App on any return.
     */
    private void toOnSale() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OnSaleActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Started without a result; the sold counter is only redrawn by loginIn or by a return from
     * the on-sale list.
     */
    private void toSold() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SoldActivity.class);
        startActivity(intent);
    }

    /**
     * Request 3; a RESULT_OK return raises the on-sale count by one.
     */
    private void toPublishCarInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PublishCarActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Started without a result, so nothing here refreshes on return.
     */
    private void toCallSum() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallHistoryActivity.class);
        startActivity(intent);
    }

}
