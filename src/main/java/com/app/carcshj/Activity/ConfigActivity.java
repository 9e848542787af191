/*
 * Shows the settings screen. The activity is the click listener for its back button and five rows,
 * and onClick routes each view id either to a plain screen launch or, for the exit row, to a
 * confirmation dialog. Confirming sends a POST logout request through the inherited request
 * helper. Only an HTTP 200 reply marks the app as logged out, wipes the stored user preferences,
 * returns RESULT_OK, closes this screen and opens the login screen. The progress dialog is shown
 * when the request starts and dismissed on success, on a non-200 reply and on failure.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class ConfigActivity extends BaseActivity {
    /**
     * Recreated on each exit prompt; the confirm and cancel listeners dismiss whichever dialog
     * this field holds when they are clicked.
     */
    public AlertDialog alertDialog;
    /**
     * Shared by every logout request: shown in onStart and hidden in the success and failure
     * callbacks, while onFinish leaves it alone.
     */
    private CustomProgressDialog mProgress;
    //退出按钮
    RelativeLayout exitRelativeLayout, contactRelativeLayout, aboutUsRelativeLayout, registerRelativeLayout, suggestionRelativeLayout; //关于我们，意见反馈点击栏
    ImageView mBackImageView; //后退按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);
        mProgress = new CustomProgressDialog(this);
        exitRelativeLayout = findViewById(R.id.activity_config_exitRelativeLayout);
        contactRelativeLayout = findViewById(R.id.activity_config_contactRelativeLayout);
        aboutUsRelativeLayout = findViewById(R.id.activity_config_aboutUsRelativeLayout);
        registerRelativeLayout = findViewById(R.id.activity_config_registerRelativeLayout);
        suggestionRelativeLayout = findViewById(R.id.activity_config_suggestionRelativeLayout);
        mBackImageView = findViewById(R.id.activity_config_backImageView);

        exitRelativeLayout.setOnClickListener(this);
        contactRelativeLayout.setOnClickListener(this);
        registerRelativeLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        aboutUsRelativeLayout.setOnClickListener(this);
        suggestionRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not wired in onCreate fall to the default case and do nothing.
        switch (view.getId()) {
            case R.id.activity_config_backImageView:
                onBackPressed();
                break;
            case R.id.activity_config_suggestionRelativeLayout:
                toFeedBack();
                break;
            case R.id.activity_config_aboutUsRelativeLayout:
                toAboutUs();
                break;
            case R.id.activity_config_registerRelativeLayout:
                toRegister();
                break;
            case R.id.activity_config_contactRelativeLayout:
                toContact();
                break;
            case R.id.activity_config_exitRelativeLayout:
                dialogExit();
                break;

            default:
                break;
        }
    }

    private void toContact() {
        Intent intent = new Intent();
        intent.setClass(this, ContactCustomerActivity.class);
        startActivity(intent);
    }

    private void toRegister() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterGuideActivity.class);
        startActivity(intent);
    }

    private void toFeedBack() {
        Intent intent = new Intent();
        intent.setClass(this, FeedBackActivity.class);
        startActivity(intent);
    }

    private void toAboutUs() {
        Intent intent = new Intent();
        intent.setClass(this, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * 安全退出登录提示
     **/
    private void dialogExit() {
        // show() comes before the window is customised, so the replacement layout set below is not
        // overwritten when the dialog installs its own content on first show.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // Clearing this flag lets views in the custom layout take keyboard input focus.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Colour 0 is fully transparent, so only the custom layout's own background is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = alertDialog.getWindow();
        // 设置窗口内容
        window.setContentView(R.layout.dialog_exit);

        TextView mCancel = window.findViewById(R.id.dialog_exit_confirm_cancelButton);
        TextView mConfirm = window.findViewById(R.id.dialog_exit_confirm_confirmButton);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt closes right after the request is started, leaving the progress
                // dialog as the only feedback.
                outRequest();
                alertDialog.dismiss();
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }


    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    private void outRequest() {
        // The action is named only by the single form field ww=out; no session or user field is
        // added here.
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "out");

        // The what value 0 is handed back to each callback, and none of them reads it.
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Success is judged by the HTTP status alone; the body is never read, so any 200
                // reply logs the user out.
                if (headers.getResponseCode() == 200) {
                    App.getInstance().mLogin = false;
                    // clear() removes every key in "userInfo", not only the login fields.
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();

                    // RESULT_OK tells the activity that launched this screen that logout took
                    // place.
                    setResult(RESULT_OK);
                    finish();
                    toLogin();
                    mProgress.dismiss();
                } else {
                    mProgress.dismiss();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the user stays logged in and the stored preferences are kept.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {
            }
        });

    }

}
