/*
 * Shows the signed-in user's avatar and name, taken from App, and lets the user change the avatar,
 * the name or the password. Name and password changes go through dialogEdit. The avatar goes
 * through dialogPhoto, which hands off to PhotographDispose; that object reports the chosen file
 * through getPhotographData after onActivityResult forwards the result to it. Every change ends in
 * editRequest, a single POST whose ww value picks the img, name or pass parameter. Both dialogs
 * share alertDialog, so the confirm handlers and onActivityResult dismiss whichever was opened
 * last.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.Utils;
import com.quasarex.photograph.PhotographDispose;
import com.quasarex.photograph.interfa.OnPhotographGetData;
import com.quasarex.photograph.utils.ImageDispose;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;

public class PersonInfoActivity extends BaseActivity implements OnPhotographGetData<File> {
    /**
     * Given to PhotographDispose.setPath in onCreate.
     */
    private final String FILE_PATH = "photograph/carcshj";
    PhotographDispose mPhotographDispose;
    ImageView mBackImageView,mImageView;
    RelativeLayout mNameRelativeLayout,mPwdRelativeLayout;
    TextView mNameTextView;
    public AlertDialog alertDialog;
    CustomProgressDialog mProgress;
    /**
     * Holds the Base64 text of the last scaled avatar; getPhotographData sends it with setimg.
     */
    private String mImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        mProgress=new CustomProgressDialog(this);
        mBackImageView=(ImageView)findViewById(R.id.activity_person_info_backImageView);
        mImageView=(ImageView)findViewById(R.id.activity_person_info_headImageView);
        mNameTextView=(TextView)findViewById(R.id.activity_person_info_user_name_valueTextView);
        mNameRelativeLayout=(RelativeLayout)findViewById(R.id.activity_person_info_user_nameRelativeLayout);
        mPwdRelativeLayout=(RelativeLayout)findViewById(R.id.activity_person_info_pwdRelativeLayout);
        mBackImageView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mNameRelativeLayout.setOnClickListener(this);
        mPwdRelativeLayout.setOnClickListener(this);
        // Appends App's stored mImg value to the uploads base URL to load the current avatar.
        ImageLoader.getInstance().displayImage("http://api.example/su/Public/Uploads/"+App.getInstance().mImg,mImageView);
        mNameTextView.setText(App.getInstance().mName);
        // This activity is both the Activity PhotographDispose is built with and its
        // OnPhotographGetData callback, which is how getPhotographData receives the chosen file.
        mPhotographDispose = new PhotographDispose(this, this);
        mPhotographDispose.setPath(FILE_PATH);
        // 1024 * 1024 = 1048576 is the size value handed to PhotographDispose.
        mPhotographDispose.setImageSize(1024 * 1024);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_person_info_backImageView:
                onBackPressed();
                break;
            case R.id.activity_person_info_headImageView:
                dialogPhoto();
                break;
            case R.id.activity_person_info_user_nameRelativeLayout:
                // The third argument decides in dialogEdit's confirm handler whether setname or
                // setpass is sent. Any value other than "name" is treated as the password.
                dialogEdit("修改用户名","请输入新用户名","name");
                break;
            case R.id.activity_person_info_pwdRelativeLayout:
                dialogEdit("修改密码","请输入新密码","pwd");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // request codes 1 and 2 are the gallery and camera results of PhotographDispose
        switch (requestCode){
            case 1:
                // Only RESULT_OK results are forwarded. The dialog closed here is the one
                // dialogPhoto opened, so a cancelled pick leaves it on screen.
                if (resultCode == RESULT_OK)
                {
                    mPhotographDispose.onActivityResult(requestCode,data);
                    alertDialog.dismiss();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK)
                {
                    mPhotographDispose.onActivityResult(requestCode,data);
                    alertDialog.dismiss();
                }
                break;
        }

    }

    /**
     * title and hint fill the shared dialog_edit_info layout, so one dialog serves both the name
     * and password edits.
     */
    private void dialogEdit(String title,String hint,final String type){
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_edit_info);
        TextView mTitle=(TextView) window.findViewById(R.id.dialog_edit_info_titeleTextView);
        TextView mHint=(TextView) window.findViewById(R.id.dialog_edit_info_hintTextView);
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_edit_info_confirm_cancelButton);
        TextView mConfirm = (TextView) window.findViewById(R.id.dialog_edit_info_confirm_confirmButton);
        mTitle.setText(title);
        mHint.setText(hint);
        final EditText mEdit=(EditText)window.findViewById(R.id.dialog_edit_info_contentEditText);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edit =String.valueOf(mEdit.getText());
                // Input flagged by Utils.isNull sends nothing, but the dialog still closes below.
                if (!Utils.isNull(edit)){
                    if (type.equals("name")){
                        editRequest("setname",edit);
                    }else {
                        editRequest("setpass",edit);
                    }
                }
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

    private void dialogPhoto(){
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_photo);
        TextView takePhoto = (TextView) window.findViewById(R.id.dialog_photo_takeTextView);
        TextView carema = (TextView) window.findViewById(R.id.dialog_photo_carema_numTextView);
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_photo_cancelTextView);
        // The view named takePhoto calls pickImage, which calls startPhoto. The carema view calls
        // takePhoto, which calls startCamera.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        carema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    private void pickImage(){
        mPhotographDispose.startPhoto();
    }
    private void takePhoto(){
        mPhotographDispose.startCamera();
    }


    /**
     * Scales the file to fit 200 by 200 with Utils.equalRatioScale, stores it as Base64 in mImg
     * and sends it. It then shows a bitmap read from the same file with ImageDispose.acquireBitmap
     * at factor 2. With a null file, mImg keeps its previous value and that value is what gets
     * sent.
     */
    @Override
    public void getPhotographData(File file) {
        if (file != null)
        {
            Bitmap bitmap=Utils.equalRatioScale(file.getPath(),200,200);
            mImg=Utils.Bitmap2StrByBase64(bitmap);
        }
        editRequest("setimg",mImg);
        if (file != null)
        {
            mImageView.setImageBitmap(ImageDispose.acquireBitmap(file.getPath(),2));
        }
    }


    /**
     * ww chooses the parameter. setimg sends value as img, setname sends it as name, and any other
     * value, including setpass, sends it as pass.
     */
    private void editRequest(final String ww, final String value) {
        final Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        if (ww.equals("setimg")){
            req.add("img", value);
        }else if(ww.equals("setname")){
            req.add("name",value);
        }else {
            req.add("pass",value);
        }

        request(0,req,new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders(); // 响应头
                if (headers.getResponseCode()==200){
                    String result =response.get();// 响应内容
                    // Success is a JSON object whose "return" field is "1".
                    if (JSONObject.parseObject(result).getString("return").equals("1")) {
                        Utils.toastUtil.showToast(getApplicationContext(), "修改成功");
                        // Only a name change updates the screen here. The avatar preview is set in
                        // getPhotographData right after the request is started, and a new password
                        // has nothing to display.
                        if (ww.equals("setname"))
                           mNameTextView.setText(value);
                    } else {
                        Utils.toastUtil.showToast(getApplicationContext(), "修改失败");
                    }
                }
                // Dismissed on every success callback, including non-200 replies.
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
