/*
 * Logs a user in by phone and password, copies the account fields from the reply into the App
 * singleton and returns them to the caller in the result intent. onClick routes to login, the
 * remember toggle, the forgotten-password screen and a dialog that chooses seller or personal
 * registration. loginRequest serves two actions on one endpoint: "deng" performs the login, and a
 * successful login calls it again with "tag", which sends a random five-digit tag that is passed
 * to Utils.settags once the server answers "1". A login reply whose id Utils.isNull reports empty
 * carries a list of stores under key "0", which a check dialog shows. The remember flag and, when
 * remembering, the user name, password and image go to the "userInfo" preferences.
 */
package com.app.carcshj.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.quasarex.photograph.utils.ImageDispose;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView registerTextView, forgetTextView;

    /**
     * Shared by both dialogs; each build replaces the reference, so the dismiss calls in the
     * listeners act on the dialog built last.
     */
    public AlertDialog alertDialog;

    ImageView loginImageView, mBackImageView;

    EditText loginEditText, pwdEditText;

    ImageButton mRememberImageButton;

    /**
     * sp1 and sp open the same "userInfo" preferences; all writes go through the editor taken from
     * sp.
     */
    SharedPreferences sp1;

    /**
     * Changes staged here reach storage only on editor.commit, which happens while handling a
     * login reply; tapping the remember toggle alone only stages the flag until then.
     */
    SharedPreferences.Editor editor;

    SharedPreferences sp;

    CustomProgressDialog mProgress;

    /**
     * Every tag made during this activity's life is added and never removed, and the whole set is
     * handed to Utils.settags, not only the newest tag.
     */
    Set<String> strRand = new HashSet<String>();

    /**
     * Filled from the reply's array "0" and read by dialogLoginCheck, which shows at most its
     * first three entries.
     */
    List<String> carStoreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp1 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        sp1.getBoolean("remember", false);

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sp.edit();//获取编辑器
        mProgress = new CustomProgressDialog(this);
        registerTextView = (TextView) findViewById(R.id.activity_login_registerTextView);
        forgetTextView = (TextView) findViewById(R.id.activity_login_forget_pwdTextView);
        loginImageView = (ImageView) findViewById(R.id.activity_loginImageView);
        loginEditText = (EditText) findViewById(R.id.activity_login_nameEditText);
        pwdEditText = (EditText) findViewById(R.id.activity_login_pwdEditText);
        // The fields are prefilled from the App singleton only while its mRemember is "1".
        if (App.getInstance().mRemember.equals("1")) {
            loginEditText.setText(App.getInstance().mUserName);
            pwdEditText.setText(App.getInstance().mPwd);
        }
        mBackImageView = (ImageView) findViewById(R.id.activity_login_backImageView);
        mRememberImageButton = (ImageButton) findViewById(R.id.activity_loginImageButton);
        registerTextView.setOnClickListener(this);
        loginImageView.setOnClickListener(this);
        loginEditText.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        forgetTextView.setOnClickListener(this);
        mRememberImageButton.setOnClickListener(this);
        // The toggle starts selected; App.mRemember is changed only by the toggle's click handler.
        mRememberImageButton.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_forget_pwdTextView:
                toForget();
                break;
            case R.id.activity_loginImageButton:
                // Each tap flips the selection and sets App.mRemember ("1" or "0") and the staged
                // "remember" flag to match.
                if (mRememberImageButton.isSelected()) {
                    mRememberImageButton.setSelected(false);
                    App.getInstance().mRemember = "0";
                    editor.putBoolean("remember", false);
                } else {
                    mRememberImageButton.setSelected(true);
                    App.getInstance().mRemember = "1";
                    editor.putBoolean("remember", true);
                }
                break;
            case R.id.activity_login_registerTextView:
                dialogRegister();
                break;
            case R.id.activity_loginImageView:
                loginRequest("deng");
                break;
            case R.id.activity_login_backImageView:
                onBackPressed();
                break;

        }
    }

    private void toForget() {
        Intent intent = new Intent();
        intent.setClass(this, FindPwdActivity.class);
        startActivity(intent);
    }

    private void loginRequest(final String ww) {
        Request<String> req = NoHttp.createStringRequest("http://app.service.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        // The password is copied into App before the reply, so it can be saved to preferences once
        // the login succeeds.
        if (ww.equals("deng")) {
            req.add("uphone", String.valueOf(loginEditText.getText()));
            req.add("pass", String.valueOf(pwdEditText.getText()));
            App.getInstance().mPwd = String.valueOf(pwdEditText.getText());
        } else {
            req.add("id", App.getInstance().mId);
            String strRandom = "";
            // Five digits, each made by truncating Math.random() times 10 to 0..9 (0.37 gives 3);
            // they are joined as text, so leading zeros stay, for example "04719".
            for (int i = 0; i < 5; i++) {
                strRandom = strRandom + String.valueOf((int) (Math.random() * 10));
            }
            // The tag joins the set before the request goes out, so a later settags call includes
            // it.
            strRand.add(strRandom);
            req.add("tag", strRandom);
        }
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (ww.equals("deng")) {
                        if (Utils.isNull(jsonObject.getString("id"))) {
                            JSONArray jsonArray = jsonObject.getJSONArray("0");
                            // Cleared first so a repeated login does not append its stores to
                            // those of an earlier reply.
                            carStoreList.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                carStoreList.add(jsonArray.getString(i));
                            }
                            dialogLoginCheck();
                        } else {
                            String id = jsonObject.getString("id");
                            App.getInstance().mId = id;
                            // An id of "0" marks a failed login: a failure toast, the remember
                            // flag set to false and mLogin set to false.
                            if (!id.equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("store", jsonObject.getString("store"));
                                intent.putExtra("img", jsonObject.getString("img"));
                                intent.putExtra("name", jsonObject.getString("name"));
                                App.getInstance().mImg = jsonObject.getString("img");
                                // Only when store is "1" are zai and yi copied into App and the
                                // intent; otherwise mStore becomes "0" and they are left out.
                                if (jsonObject.getString("store").equals("1")) {
                                    App.getInstance().mStore = "1";
                                    App.getInstance().mZai = jsonObject.getString("zai");
                                    App.getInstance().mYi = jsonObject.getString("yi");
                                    intent.putExtra("zai", jsonObject.getString("zai"));
                                    intent.putExtra("yi", jsonObject.getString("yi"));
                                } else {
                                    App.getInstance().mStore = "0";
                                }
                                // finish only schedules the close, so the rest of this handler,
                                // including the tag request and the saves, still runs.
                                setResult(RESULT_OK, intent);
                                finish();
                                Utils.toastUtil.showToast(getApplicationContext(), "登录成功");
                                // The stored remember flag follows the toggle as it is right now,
                                // whatever the earlier taps staged.
                                if (mRememberImageButton.isSelected()) {
                                    editor.putBoolean("remember", true);
                                } else {
                                    editor.putBoolean("remember", false);
                                }
                                App.getInstance().mHead = ImageDispose.acquireBitmap(jsonObject.getString("img"), 2);
                                App.getInstance().mImg = jsonObject.getString("img");
                                App.getInstance().mLogin = true;
                                App.getInstance().mName = jsonObject.getString("name");
                                App.getInstance().mUserName =String.valueOf(loginEditText.getText());
                                // Runs after mId was set above, so the "tag" request sends the id
                                // just returned.
                                loginRequest("tag");

                                // The user name, password and image are written only when
                                // App.mRemember is "1".
                                if (App.getInstance().mRemember.equals("1")) {
                                    editor.putString("USER_NAME", String.valueOf(loginEditText.getText()));
                                    editor.putString("PASSWORD", App.getInstance().mPwd);
                                    editor.putString("IMG", App.getInstance().mImg);
                                    editor.commit();
                                }
                            } else {
                                Utils.toastUtil.showToast(getApplicationContext(), "登录失败");
                                editor.putBoolean("remember", false);
                                App.getInstance().mLogin = false;
                            }
                            // One commit covers both the success and the id "0" paths, writing
                            // whatever the editor has staged.
                            editor.commit();
                        }
                    } else {
                        // In the tag reply only a "return" of "1" passes the tag set to
                        // Utils.settags; any other value does nothing.
                        if (jsonObject.getString("return").equals("1")) {
                            Utils.settags(getApplicationContext(), strRand);
                        }
                    }
                }
                // Reached after every reply, including non-200 ones and the "tag" reply, so the
                // dialog is always dismissed.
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

    private void dialogLoginCheck() {
        // The three lines are filled from carStoreList; for example, with two entries the first
        // block hides two and three, the second shows two and hides three again, and the third is
        // skipped; with none, all three keep their layout defaults.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog take the soft keyboard, and the
        // transparent background lets the custom layout supply its own shape.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        // The content is set after show(), because the AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        window.setContentView(R.layout.dialog_login_check);
        TextView mOne, mTwo, mThree, mConfirm;
        mOne = (TextView) window.findViewById(R.id.dialog_login_check_oneTextView);
        mTwo = (TextView) window.findViewById(R.id.dialog_login_check_twoTextView);
        mThree = (TextView) window.findViewById(R.id.dialog_login_check_threeTextView);
        mConfirm = (TextView) window.findViewById(R.id.dialog_login_check_confirmTextView);
        if (carStoreList.size() > 0) {
            mOne.setText(carStoreList.get(0));
            mTwo.setVisibility(View.GONE);
            mThree.setVisibility(View.GONE);
        }
        if (carStoreList.size() > 1) {
            mTwo.setText(carStoreList.get(1));
            mTwo.setVisibility(View.VISIBLE);
            mThree.setVisibility(View.GONE);
        }
        if (carStoreList.size() > 2) {
            mThree.setText(carStoreList.get(2));
            mThree.setVisibility(View.VISIBLE);
        }

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; the user stays on the login screen and can log
                // in again.
                alertDialog.dismiss();
            }
        });
    }


    private void toRegister() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterSellerActivity.class);
        startActivity(intent);
    }

    private void toPersonRegister() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterPersonActivity.class);
        startActivity(intent);
    }

    //注册方式选择对话框
    private void dialogRegister() {
        TextView mRegisterSellerNum, mRegisterPersonNum, mCancel;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_register);

        mRegisterSellerNum = (TextView) window.findViewById(R.id.dialog_register_register_seller_numTextView);
        mRegisterPersonNum = (TextView) window.findViewById(R.id.dialog_register_register_person_numTextView);
        mCancel = (TextView) window.findViewById(R.id.dialog_register_cancelTextView);

        // Each option dismisses the dialog before starting its registration screen, so the dialog
        // is not left open behind it.
        mRegisterSellerNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                toRegister();
            }
        });
        mRegisterPersonNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                toPersonRegister();
            }
        });
        // Cancel only closes the dialog and starts no screen.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
