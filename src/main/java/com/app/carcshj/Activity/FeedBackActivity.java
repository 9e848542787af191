/*
 * Sends the text typed into the feedback box to the server and closes with RESULT_OK once the
 * server reports success. onCreate binds the input and the submit view, a click on it reaches
 * onClick and then addRequest, and the request's listener shows the progress dialog when the call
 * starts and hides it when a reply or a failure comes back.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * Description: 反馈
 */

public class FeedBackActivity extends BaseActivity {

    TextView feedTextView;

    EditText feedEditText;

    /**
     * Created once in onCreate, shown by onStart and dismissed in both onSucceed and onFailed, so
     * it never stays up after the call ends.
     */
    CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mProgress = new CustomProgressDialog(this);
        feedEditText = (EditText) findViewById(R.id.activity_feedbackEditText);
        feedTextView = (TextView) findViewById(R.id.activity_feedback_submitTextView);
        // The activity itself is the click listener, so onClick tells views apart by id and this
        // is the only id it handles.
        feedTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_feedback_submitTextView:
                addRequest();
                break;
        }
    }

    private void addRequest() {
        // One POST in which "ww" selects the action "addyijian" and "text" carries the feedback;
        // an empty box is still sent, as an empty string.
        Request<String> req = NoHttp.createStringRequest("http://app.service.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "addyijian");
        req.add("text", String.valueOf(feedEditText.getText()));
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Any status other than 200 shows no toast and leaves the screen open, though the
                // dialog is still dismissed below.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    String isSuccess = JSONObject.parseObject(result).getString("return");
                    // The body must be a JSON object whose "return" field is "1" for success; any
                    // other value shows the failure toast and keeps the user here to retry.
                    if (isSuccess.equals("1")) {
                        Utils.toastUtil.showToast(getApplicationContext(),"提交成功");
                        // The result is set before finish so the opening activity receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Utils.toastUtil.showToast(getApplicationContext(),"提交失败");
                    }
                }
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
}
