/*
 * Collects a phone number, a verification code and the password twice for seller sign-up, then
 * passes them on to RegisterSellerSecondActivity. Tapping the get-code view posts the phone number
 * to the server. The response's "return" value is either a marker for an already registered number
 * or the code itself, which is kept in mNum and later compared with what the user typed. A
 * TimeCount countdown rewrites the get-code view every second and puts back its idle label at the
 * end, and that label decides whether a new request is allowed. When the second screen returns
 * RESULT_OK under request code 1, this screen finishes too.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class RegisterSellerActivity extends BaseActivity implements View.OnClickListener {

	TextView getNumTextView,mRegisterTextView;
	/**
	 * Holds the code returned by the server. It stays null until a request succeeds, so
	 * registering before that fails the code check.
	 */
	String mNum;
	/**
	 * Kept so that onDestroy can cancel a countdown that is still running.
	 */
	private TimeCount mTime;
	private CustomProgressDialog mProgress;
	EditText mRegisterNumEditText,mRegisterPwdEditText,mRegisterPwdAgainEditText,phoneNumTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				mProgress = new CustomProgressDialog(this);
				setContentView(R.layout.activity_register_seller);
				getNumTextView = (TextView) findViewById(R.id.activity_register_seller_getNumTextView);
				phoneNumTextView = (EditText) findViewById(R.id.activity_register_seller_writePhoneNumEditText);
				mRegisterTextView = (TextView) findViewById(R.id.activity_register_seller_registerTextView);
				mRegisterNumEditText = (EditText) findViewById(R.id.activity_register_seller_writeValidateNumEditText);
				mRegisterPwdEditText = (EditText) findViewById(R.id.activity_register_seller_writePwdNumEditText);
				mRegisterPwdAgainEditText = (EditText) findViewById(R.id.activity_register_seller_writePwdAgainNumEditText);
				getNumTextView.setOnClickListener(this);
				mRegisterTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_register_seller_getNumTextView:
				// A new code can only be requested while the view shows its idle label, meaning no
				// countdown is running.
				if (getNumTextView.getText().equals("获取")) {
					String phoenNum = String.valueOf(phoneNumTextView.getText());
					if(phoenNum.equals("")){
						Utils.toastUtil.showToast(RegisterSellerActivity.this,"请填写手机号码");
					}else{
						requestNum(phoenNum);
					}
				}
				break;
			case R.id.activity_register_seller_registerTextView:
				goRegisterSellerSecond();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in goRegisterSellerSecond.
		switch (requestCode) {
			case 1:
				if(resultCode==RESULT_OK) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void goRegisterSellerSecond(){
		// All four fields must be non-empty before the password and code checks run.
		if(!Utils.isNull(String.valueOf(phoneNumTextView.getText()))&&!Utils.isNull(String.valueOf(mRegisterNumEditText.getText()))
				&&!Utils.isNull(String.valueOf(mRegisterPwdEditText.getText()))&&!Utils.isNull(String.valueOf(mRegisterPwdAgainEditText.getText()))){
			String pwd = String.valueOf(mRegisterPwdEditText.getText());
			String pwdAgain = String.valueOf(mRegisterPwdAgainEditText.getText());
			String num = String.valueOf(mRegisterNumEditText.getText());
			if(!pwd.equals(pwdAgain)){
				Utils.toastUtil.showToast(RegisterSellerActivity.this,"密码不一致");
			}else {
				// Compares the typed code with the code kept from the last successful request.
				if(!num.equals(mNum)){
					Utils.toastUtil.showToast(RegisterSellerActivity.this,"验证码错误");
				}else {
					String uPhone = String.valueOf(phoneNumTextView.getText());
					Intent intent = new Intent();
					intent.setClass(RegisterSellerActivity.this, RegisterSellerSecondActivity.class);
					// The server-issued code, the password and the phone number go to the next
					// step as extras.
					intent.putExtra("num", mNum);
					intent.putExtra("pwd",pwd);
					intent.putExtra("uphone",uPhone);
					startActivityForResult(intent,1);
				}
			}

		}else{
			Utils.toastUtil.showToast(RegisterSellerActivity.this,"请填写资料");
		}
	}

	private void requestNum(String phoneNum) {
		Request<String> req;
		req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
		req.add("ww",  "code");
		req.add("uphone",phoneNum);
		// The 0 passed as what identifies this request to the listener callbacks.
		request(0, req, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
				mProgress.show();
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				Headers headers = response.getHeaders();  // 响应头。
				// Any other status skips parsing, but the progress dialog below is still
				// dismissed.
				if (headers.getResponseCode() == 200) {
					String result = response.get();
					String num = JSONObject.parseObject(result).getString("return");
					// "2" marks a number that is already registered. Any other value is taken as
					// the code and starts a 60-second countdown that ticks once per second.
					if(num.equals("2")){
						Utils.toastUtil.showToast(getApplicationContext(),"该手机号已被注册");
					}else{
						mNum = num;
						mTime = new TimeCount(60000, 1000);
						mTime.start();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTime != null) {
			mTime.cancel();
		}
	}

	/**
	 * Returns the value mod 60 as text. With whole seconds up to 59 the value is unchanged, so 42
	 * gives "42".
	 */
	public static String formatDuring(long mss) {
		long seconds = (mss % 60);
		return  seconds + "";
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {
			getNumTextView.setText("获取");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so 42500 ms becomes 42500 / 1000 = 42.
			int time = (int)millisUntilFinished / 1000;
			getNumTextView.setText(formatDuring(time));
		}
	}

}
