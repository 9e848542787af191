/*
 * Lets a user reset a password in two steps against one endpoint: first request a verification
 * code for a phone number, then send the phone, code and new password. getCode and submit check
 * the fields and both call findPwdRequest, whose type argument ("wangji" or "xin") picks the
 * request parameters and how the reply is handled. The code value from the first step's reply is
 * kept in mCode, and submit sends the second step only when the typed code equals it. After each
 * code reply a TimeCount counts down on the get-code button for 60 seconds; it is cancelled by the
 * next code reply and in onDestroy.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Description: 忘记密码
 */

public class FindPwdActivity extends BaseActivity {

    EditText mPhoneEditText, mCodeEditText, mPwdEditText;

    TextView mGetCodeTextView, mSubmitTextView;

    /**
     * Holds the "return" value of the latest "wangji" reply and stays null until one arrives, so a
     * submit before any code was fetched always fails the match, because equals(null) is false.
     */
    String mCode;

    ImageView mBackImageView;

    CustomProgressDialog mProgress;

    /**
     * The countdown now running, if any; starting a new one cancels the old one first, so at most
     * one updates the button.
     */
    TimeCount mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        mProgress = new CustomProgressDialog(this);
        mPhoneEditText = (EditText) findViewById(R.id.activity_find_pwd_writePhoneNumEditText);
        mPwdEditText = (EditText) findViewById(R.id.activity_find_pwd_writePwdNumEditText);
        mCodeEditText = (EditText) findViewById(R.id.activity_find_pwd_writeValidateNumEditText);
        mGetCodeTextView = (TextView) findViewById(R.id.activity_find_pwd_getNumTextView);
        mSubmitTextView = (TextView) findViewById(R.id.activity_find_pwd_submitTextView);
        mBackImageView = (ImageView) findViewById(R.id.activity_find_pwd_backImageView);

        mGetCodeTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mSubmitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_find_pwd_backImageView:
                onBackPressed();
                break;
            case R.id.activity_find_pwd_submitTextView:
                submit();
                break;
            case R.id.activity_find_pwd_getNumTextView:
                getCode();
                break;
        }
    }

    private void getCode() {
        // Only the phone field is checked here; when Utils.isNull reports it empty, a toast is
        // shown and no request is made.
        if (Utils.isNull(String.valueOf(mPhoneEditText.getText()))) {
            Utils.toastUtil.showToast(this, "请填写手机号");
        } else {
            findPwdRequest("wangji");
        }
    }

    private void submit() {
        // Checks run in order phone, code, new password, then code match; the first one that fails
        // shows its toast and stops the chain.
        if (Utils.isNull(String.valueOf(mPhoneEditText.getText()))) {
            Utils.toastUtil.showToast(this, "请填写手机号");
        } else if (Utils.isNull(String.valueOf(mCodeEditText.getText()))) {
            Utils.toastUtil.showToast(this, "请填写验证码");
        } else if (Utils.isNull(String.valueOf(mPwdEditText.getText()))) {
            Utils.toastUtil.showToast(this, "请填写新密码");
        } else if (!String.valueOf(mCodeEditText.getText()).equals(mCode)) {
            Utils.toastUtil.showToast(this, "验证码不正确");
        } else {
            findPwdRequest("xin");
        }
    }

    private void findPwdRequest(final String type) {
        Request<String> req;
        // Type "xin" sends pass, phone and code; every other type, here only "wangji" from
        // getCode, sends just the phone.
        if (type.equals("xin")) {
            req = NoHttp.createStringRequest("http://app.service.example/su/jiekou/index.php", RequestMethod.POST);
            req.add("ww", "xin");
            req.add("pass", String.valueOf(mPwdEditText.getText()));
            req.add("phone", String.valueOf(mPhoneEditText.getText()));
            req.add("code", String.valueOf(mCodeEditText.getText()));
        } else {
            req = NoHttp.createStringRequest("http://app.service.example/su/jiekou/index.php", RequestMethod.POST);
            req.add("ww", "wangji");
            req.add("phone", String.valueOf(mPhoneEditText.getText()));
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
                    // type is final so this listener, which runs later, can branch on it just as
                    // the request builder did.
                    if (type.equals("xin")) {
                        if (jsonObject.getString("return").equals("1")) {
                            Utils.toastUtil.showToast(getApplicationContext(), "修改成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Utils.toastUtil.showToast(getApplicationContext(), "修改失败");
                        }
                    } else {
                        // The whole "return" field becomes the expected code, whatever it holds.
                        mCode = jsonObject.getString("return");
                        // Cancelling before starting a fresh timer keeps two timers from writing
                        // the button text at the same time.
                        if (mTime != null) {
                            mTime.cancel();
                        }
                        // 60000 ms in total with a tick every 1000 ms, so the label counts down
                        // from about 59 to 1 and then onFinish resets it.
                        mTime = new TimeCount(60000, 1000);
                        mTime.start();
                    }
                }
                // Runs after every reply, including non-200 ones, so the dialog closes even when
                // nothing else happened.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer write to the button of a destroyed activity.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * An inner, non-static class so its callbacks can reach mGetCodeTextView directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button label once the 60 seconds are over.
            mGetCodeTextView.setText("获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The cast applies before the division, so the millis are truncated to int and then
            // divided: 42300 gives 42.
            int time = (int) millisUntilFinished / 1000;
            mGetCodeTextView.setText(RegisterSellerActivity.formatDuring(time));
        }
    }
}
