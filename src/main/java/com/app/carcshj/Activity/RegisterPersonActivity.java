/*
 * Collects a personal registration made of an avatar, name, phone, SMS code and a password entered
 * twice, then posts it. The avatar comes from a dialog that opens either the gallery or the camera
 * through PhotographDispose after runtime permission checks. The library hands a file back to
 * getPhotographData, which scales it and Base64-encodes it into mImg. Tapping the code button
 * posts a "code" request, stores the reply in mCode and starts a 60-second countdown on the button
 * label. register validates every field locally, including the typed code against mCode, and only
 * then posts "add"; success sets RESULT_OK and finishes.
 */
package com.app.carcshj.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.quasarex.photograph.PhotographDispose;
import com.quasarex.photograph.interfa.OnPhotographGetData;
import com.quasarex.photograph.utils.ImageDispose;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;

public class   RegisterPersonActivity extends  BaseActivity implements OnPhotographGetData<File>{
    /**
     * Restored from the saved-state key "mTempFile" when present, otherwise a new timestamped
     * file.
     */
    File mTempFile;
    /**
     * Relative folder handed to PhotographDispose.setPath in onCreate.
     */
    final String FILE_PATH = "photograph/carcshj";
    PhotographDispose mPhotographDispose;

    ImageView addHeadImageView,backIamgeView;
    public AlertDialog alertDialog;

    TextView addHeadTextView,registerTextView;


    TextView getNumTextView;

    EditText nameEditView;
    EditText phoneEditText;
    EditText numEditText;
    EditText pwdEditView;
    EditText pwdAgainEditView;

    CustomProgressDialog mProgress;
    TimeCount mTime;
    /**
     * Holds the value returned by the code request and stays null until one succeeds, so before
     * that the code comparison in register always fails.
     */
    String mCode;
    /**
     * Base64 avatar string set by getPhotographData; register refuses to proceed while it is
     * empty.
     */
    String mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgress=new CustomProgressDialog(this);
        createCameraTempFile(savedInstanceState);
        setContentView(R.layout.activity_register_person);

        addHeadImageView= (ImageView) findViewById(R.id.activity_register_person_addheadImageView);
        addHeadTextView= (TextView) findViewById(R.id.activity_register_person_addheadTextView);
        backIamgeView = (ImageView) findViewById(R.id.activity_register_person_backImageView);
        registerTextView = (TextView) findViewById(R.id.activity_register_person_registerTextView);

        nameEditView= (EditText) findViewById(R.id.activity_register_person_userNameEditText);
        phoneEditText= (EditText) findViewById(R.id.activity_register_person_phoneNumEditText);
        numEditText= (EditText) findViewById(R.id.activity_register_seller_writeNumEditText);
        pwdEditView= (EditText) findViewById(R.id.activity_register_seller_writePwdNumEditText);
        pwdAgainEditView= (EditText) findViewById(R.id.activity_register_seller_writePwdAgainNumEditText);

        getNumTextView = (TextView) findViewById(R.id.activity_register_seller_getNumTextView);


        addHeadImageView.setOnClickListener(this);
        addHeadTextView.setOnClickListener(this);
        backIamgeView.setOnClickListener(this);
        getNumTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        mPhotographDispose = new PhotographDispose(this, this);
        mPhotographDispose.setPath(FILE_PATH);
        // 1024 * 1024L is 1048576, passed to the library as its image size setting.
        mPhotographDispose.setImageSize(1024 * 1024L);
    }

    private void createCameraTempFile(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mTempFile")) {
            mTempFile = (File) savedInstanceState.getSerializable("mTempFile");
        } else {
            // The file name is the current millisecond timestamp plus ".jpg", and checkDirPath
            // creates the "/image/" folder under external storage if it is missing.
            mTempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Returns "" for an empty path; otherwise it creates any missing directories, ignores the
     * mkdirs result and returns the path unchanged.
     */
    private static String checkDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dirPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are forwarded to PhotographDispose only on RESULT_OK and then
        // close the picker dialog; a cancelled result leaves the dialog open. alertDialog exists
        // here because both launch paths start from dialogPhoto.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    mPhotographDispose.onActivityResult(requestCode, data);
                    alertDialog.dismiss();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    mPhotographDispose.onActivityResult(requestCode, data);
                    alertDialog.dismiss();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.activity_register_person_backImageView:
                onBackPressed();
                break;
            case R.id.activity_register_person_addheadImageView:
                dialogPhoto();
                break;
            case R.id.activity_register_person_addheadTextView:
                dialogPhoto();
                break;
            case R.id.activity_register_person_registerTextView:
                register();
                break;
            case R.id.activity_register_seller_getNumTextView:
                // Acts only while the label reads 获取; during the countdown the label shows the
                // remaining time, so taps are ignored until TimeCount.onFinish restores it.
                if (getNumTextView.getText().equals("获取")) {
                    if (Utils.isNull(String.valueOf(phoneEditText.getText()))) {
                        Utils.toastUtil.showToast(this, "请输入手机号码");
                    } else {
                        registerRequest("getNum");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void register() {
        // Checks run in order and stop at the first failure with its own toast; with every field
        // filled but the passwords differing, only the mismatch toast appears and nothing is sent.
        // The typed code is compared with mCode last.
        if(Utils.isNull(mImg))
            Utils.toastUtil.showToast(this, "请选择头像");
        else if (Utils.isNull(String.valueOf(nameEditView.getText())))
            Utils.toastUtil.showToast(this, "请填写用户名");
        else if (Utils.isNull(String.valueOf(phoneEditText.getText())))
            Utils.toastUtil.showToast(this, "请填写手机号");
        else if (Utils.isNull(String.valueOf(numEditText.getText())))
            Utils.toastUtil.showToast(this, "请填写验证码");
        else if (Utils.isNull(String.valueOf(pwdEditView.getText())))
            Utils.toastUtil.showToast(this, "请填写密码");
        else if (Utils.isNull(String.valueOf(pwdAgainEditView.getText())))
            Utils.toastUtil.showToast(this, "请填写密码");
        else if (!String.valueOf(pwdEditView.getText()).equals(String.valueOf(pwdAgainEditView.getText())))
            Utils.toastUtil.showToast(this, "两次密码输入不一致");
        else if (!String.valueOf(numEditText.getText()).equals(mCode))
            Utils.toastUtil.showToast(this, "验证码不正确");
        else
            registerRequest("add");
    }

    private void registerRequest(final String type) {
        Request<String> req;
        // Both branches post to the same endpoint; "add" sends every form field with store fixed
        // at "0", and any other type sends only ww=code and the phone number.
        if (type.equals("add")) {
            req = NoHttp.createStringRequest("http://app.server.example/su/jiekou/index.php", RequestMethod.POST);
            req.add("ww", "add");
            req.add("img", mImg);
            req.add("name", String.valueOf(nameEditView.getText()));
            req.add("uphone", String.valueOf(phoneEditText.getText()));
            req.add("code", String.valueOf(numEditText.getText()));
            req.add("pass", String.valueOf(pwdEditView.getText()));
            req.add("store", "0");
        } else {
            req = NoHttp.createStringRequest("http://app.server.example/su/jiekou/index.php", RequestMethod.POST);
            req.add("ww", "code");
            req.add("uphone", String.valueOf(phoneEditText.getText()));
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
                    // Both replies are a JSON object read only for its "return" field.
                    JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    if (type.equals("add")) {
                        if (jsonObject.getString("return").equals("1")) {
                            Utils.toastUtil.showToast(getApplicationContext(), "注册成功");
                            // RESULT_OK tells a caller that started this screen for a result that
                            // registration went through.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Utils.toastUtil.showToast(getApplicationContext(), "注册失败");
                        }

                    } else {
                        // For the code request, "2" means the phone is already registered, and any
                        // other value is taken as the code itself, stored in mCode and followed by
                        // a 60000 ms countdown ticking every 1000 ms.
                        String num = jsonObject.getString("return");
                        if (num.equals("2")) {
                            Utils.toastUtil.showToast(getApplicationContext(), "该手机号已被注册");
                        } else {
                            mCode = num;
                            mTime = new TimeCount(60000, 1000);
                            mTime.start();
                        }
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
    /**
     * Builds a new dialog on each call and replaces alertDialog, then swaps the empty alert body
     * for the dialog_photo layout after show().
     */
    private void dialogPhoto() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_photo);
        TextView takePhoto = (TextView) window.findViewById(R.id.dialog_photo_takeTextView);
        TextView carema = (TextView) window.findViewById(R.id.dialog_photo_carema_numTextView);
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_photo_cancelTextView);

        // The dialog_photo_takeTextView label calls pickImage (mTag 1, gallery), and the carema
        // label calls takePhoto (mTag 2, camera).
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        carema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Records which action asked for permission so onRequestPermissionsResult can resume it; it is
     * -1 until the first choice, and both actions share the request code NEED_CAMERA.
     */
    int mTag = -1;
    final int NEED_CAMERA = 200;

    private void pickImage() {

        mTag = 1;
        // Below API 23 permissions are granted at install, so the gallery opens directly; on API
        // 23 and above it first needs WRITE_EXTERNAL_STORAGE.
        if(Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(RegisterPersonActivity.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
            }
            else   mPhotographDispose.startPhoto();
        }
        else
            mPhotographDispose.startPhoto();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Each request asks for a single permission, so only the first result is checked;
                // a denial shows a toast and nothing opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    switch (mTag)
                    {
                        case 1:
                            mPhotographDispose.startPhoto();
                            break;
                        case 2:
                            mPhotographDispose.startCamera();
                            break;
                    }
                }
                else {
                    Utils.toastUtil.showToast(this, "需要相机和读写文件权限");
                }
                break;
            default:

                break;
        }
    }

    private void takePhoto() {
        mTag = 2;
        if(Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(RegisterPersonActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},NEED_CAMERA);
            }
            else  mPhotographDispose.startCamera();
        }
        else
            mPhotographDispose.startCamera();
    }


    @Override
    public void getPhotographData(File file) {
        // A null file is ignored; the uploaded string and the preview come from two separate
        // decodes of the same file path.
        if (file != null) {
            Bitmap bitmap = Utils.equalRatioScale(file.getPath(), 200,200);
            mImg = Utils.Bitmap2StrByBase64(bitmap);
            addHeadImageView.setImageBitmap(ImageDispose.acquireBitmap(file.getPath(), 2));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer updates the label after destroy; mTime is null
        // if no code was ever requested.
        if (mTime != null) {
            mTime.cancel();
        }
    }
    /**
     * Drives the code button label: each tick shows the remaining time and onFinish restores the
     * tappable label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getNumTextView.setText("获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The cast applies before the division, so 59999 ms becomes 59999 / 1000 = 59 whole
            // seconds.
            int time = (int) millisUntilFinished / 1000;
            getNumTextView.setText(RegisterSellerActivity.formatDuring(time));
        }

    }

}
