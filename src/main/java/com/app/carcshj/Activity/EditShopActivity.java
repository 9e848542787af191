/*
 * Edits a shop profile that arrives in the launching Intent and posts the changes to the server in
 * one request. onCreate fills the text rows, the avatar and the car-model toggle views from the
 * extras. Each text row opens dialogEdit, which only rewrites the on-screen TextView, and the
 * avatar opens dialogPhoto, whose gallery or camera choice runs through PhotographDispose and
 * comes back in getPhotographData as Base64 text stored in head. The shopShape list follows the
 * toggles through selected, and save checks every field before savaRequest rebuilds that list from
 * the views and sends the POST. A 200 response closes the activity with RESULT_OK.
 */
package com.app.carcshj.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Receives picked or captured image files from PhotographDispose through getPhotographData, while
 * every row, toggle and button click is routed to onClick.
 */
public class EditShopActivity extends BaseActivity implements OnPhotographGetData<File> {
    ImageView mHeadImageView, mBackImageView;
    TextView mNameValueTextView, mPhoneNameValueTextView, mPhoneValueTextView, mAddressValueTextView, mPwdValueTextView, otherTextView, runTextView, suvTextView, mvpTextView, longTextView, miniBigTextView, middleBigTextView, miniTextView, mSaveTextView;
    RelativeLayout mShopNameRelativeLayout, mShopPhonePersonRelativeLayout, mShopPhoneRelativeLayout, mShopAddressRelativeLayout, mShopPwdRelativeLayout;
    /**
     * head first holds the avatar file name from the Intent, which is appended to the uploads URL;
     * after a new image is picked it holds that image's Base64 text, and either form is sent as
     * "img". shopPwd starts as the same prompt text that savaRequest compares against to decide
     * whether a password goes out.
     */
    String head, shopName, shopPhone, shopAddress, shopPwd = "请输入密码", shopPhonePerson, mId;
    /**
     * Names of the car models currently switched on; selected adds and removes entries as the user
     * taps, and savaRequest clears and refills it from the views before sending.
     */
    ArrayList<String> shopShape;
    /**
     * Shared by dialogEdit and dialogPhoto, so it always points at the most recently shown dialog,
     * which is the one onActivityResult dismisses when an image comes back.
     */
    public AlertDialog alertDialog;
    final String FILE_PATH = "photograph/carcshj";
    PhotographDispose mPhotographDispose;
    /**
     * Serves as the request code for both the camera and the storage permission requests; mTag
     * tells onRequestPermissionsResult which of the two actions to resume.
     */
    final int NEED_CAMERA = 200;
    /**
     * mTag is 1 after pickImage and 2 after takePhoto, and stays -1 until either runs, so a
     * permission result arriving before that starts nothing.
     */
    int mTag = -1, type = 1;
    CustomProgressDialog mProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shop);
        mProgress = new CustomProgressDialog(this);
        mHeadImageView = (ImageView) findViewById(R.id.activity_edit_shop_headImageView);
        mBackImageView = (ImageView) findViewById(R.id.activity_edit_shop_backImageView);
        mNameValueTextView = (TextView) findViewById(R.id.activity_edit_shop_shop_nameValueTextView);
        mPhoneNameValueTextView = (TextView) findViewById(R.id.activity_edit_shop_phone_personValueTextView);
        mPhoneValueTextView = (TextView) findViewById(R.id.activity_edit_shop_phoneValueTextView);
        mAddressValueTextView = (TextView) findViewById(R.id.activity_edit_shop_addressValueTextView);
        mPwdValueTextView = (TextView) findViewById(R.id.activity_edit_shop_pwdValueTextView);
        otherTextView = (TextView) findViewById(R.id.activity_edit_shop_otherCarTextView);
        runTextView = (TextView) findViewById(R.id.activity_edit_shop_runCarTextView);
        suvTextView = (TextView) findViewById(R.id.activity_edit_shop_suvCarTextView);
        mvpTextView = (TextView) findViewById(R.id.activity_edit_shop_mvpCarTextView);
        longTextView = (TextView) findViewById(R.id.activity_edit_shop_longCarTextView);
        miniBigTextView = (TextView) findViewById(R.id.activity_edit_shop_mimiBigCarTextView);
        middleBigTextView = (TextView) findViewById(R.id.activity_edit_shop_middleCarTextView);
        miniTextView = (TextView) findViewById(R.id.activity_edit_shop_miniCarTextView);
        mSaveTextView = (TextView) findViewById(R.id.activity_edit_shop_saveTextView);
        mShopNameRelativeLayout = (RelativeLayout) findViewById(R.id.activity_edit_shop_shop_nameRelativeLayout);
        mShopPhonePersonRelativeLayout = (RelativeLayout) findViewById(R.id.activity_edit_shop_phone_personRelativeLayout);
        mShopPhoneRelativeLayout = (RelativeLayout) findViewById(R.id.activity_edit_shop_phoneRelativeLayout);
        mShopAddressRelativeLayout = (RelativeLayout) findViewById(R.id.activity_edit_shop_addressRelativeLayout);
        mShopPwdRelativeLayout = (RelativeLayout) findViewById(R.id.activity_edit_shopPwdRelativeLayout);


        miniTextView.setOnClickListener(this);
        middleBigTextView.setOnClickListener(this);
        miniBigTextView.setOnClickListener(this);
        longTextView.setOnClickListener(this);
        mvpTextView.setOnClickListener(this);
        suvTextView.setOnClickListener(this);
        runTextView.setOnClickListener(this);
        otherTextView.setOnClickListener(this);

        mHeadImageView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);
        mShopPwdRelativeLayout.setOnClickListener(this);
        mShopAddressRelativeLayout.setOnClickListener(this);

        mShopNameRelativeLayout.setOnClickListener(this);
        mShopPhonePersonRelativeLayout.setOnClickListener(this);
        mShopPhoneRelativeLayout.setOnClickListener(this);

        // The activity is passed both as the context and as the result callback, so decoded images
        // return to getPhotographData.
        mPhotographDispose = new PhotographDispose(this, this);
        mPhotographDispose.setPath(FILE_PATH);
        mPhotographDispose.setImageSize(1024*1024);


        Intent intent = getIntent();
        head = intent.getStringExtra("head");
        shopName = intent.getStringExtra("shopName");
        mId = intent.getStringExtra("mId");
        shopPhone = intent.getStringExtra("shopPhone");
        shopAddress = intent.getStringExtra("shopAddress");
        shopPhonePerson = intent.getStringExtra("shopPhonePerson");
        shopShape = intent.getStringArrayListExtra("shopShape");

        // The Intent must carry a "shopShape" list; each entry that matches a known model name
        // switches its view on, so the toggles open in their stored state without changing the
        // list.
        for (int i = 0; i < shopShape.size(); i++) {
            choice(shopShape.get(i));
        }


        // The avatar is loaded from the server's uploads folder using the file name passed in
        // "head".
        ImageLoader.getInstance().displayImage("http://shop.example/su/Public/Uploads/" + head, mHeadImageView);
        mNameValueTextView.setText(shopName);
        mPhoneNameValueTextView.setText(shopPhonePerson);
        mPhoneValueTextView.setText(shopPhone);
        mAddressValueTextView.setText(shopAddress);
    }

    @Override
    public void onClick(View v) {
        // Text rows all go through dialogEdit with their current text prefilled, and every
        // car-model view goes through selected.
        switch (v.getId()) {
            case R.id.activity_edit_shop_backImageView:
                onBackPressed();
                break;
            case R.id.activity_edit_shop_saveTextView:
                save();
                break;
            case R.id.activity_edit_shop_headImageView:
                dialogPhoto();
                break;
            case R.id.activity_edit_shop_shop_nameRelativeLayout:
                dialogEdit("请输入商家名", String.valueOf(mNameValueTextView.getText()), mNameValueTextView);
                break;
            case R.id.activity_edit_shop_phone_personRelativeLayout:
                dialogEdit("请输入联系人", String.valueOf(mPhoneNameValueTextView.getText()), mPhoneNameValueTextView);
                break;
            case R.id.activity_edit_shop_phoneRelativeLayout:
                dialogEdit("请输入联系电话", String.valueOf(mPhoneValueTextView.getText()), mPhoneValueTextView);
                break;
            case R.id.activity_edit_shop_addressRelativeLayout:
                dialogEdit("请输入地址", String.valueOf(mAddressValueTextView.getText()), mAddressValueTextView);
                break;
            case R.id.activity_edit_shopPwdRelativeLayout:
                dialogEdit("请输入密码", String.valueOf(mPwdValueTextView.getText()), mPwdValueTextView);
                break;

            case R.id.activity_edit_shop_miniCarTextView:
                selected(miniTextView);
                break;
            case R.id.activity_edit_shop_middleCarTextView:
                selected(middleBigTextView);
                break;
            case R.id.activity_edit_shop_mimiBigCarTextView:
                selected(miniBigTextView);
                break;
            case R.id.activity_edit_shop_longCarTextView:
                selected(longTextView);
                break;
            case R.id.activity_edit_shop_mvpCarTextView:
                selected(mvpTextView);
                break;
            case R.id.activity_edit_shop_suvCarTextView:
                selected(suvTextView);
                break;
            case R.id.activity_edit_shop_runCarTextView:
                selected(runTextView);
                break;
            case R.id.activity_edit_shop_otherCarTextView:
                selected(otherTextView);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 1 and 2 the result is handed to PhotographDispose only on RESULT_OK; a
        // cancelled pick or capture skips the dismiss, so the photo dialog stays open for another
        // try.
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
        }
    }

    /**
     * Copies the four text rows back into their fields, then checks the avatar, name, phone,
     * address, contact and at least one car model in that order. The first value reported empty by
     * Utils.isNull, or an empty model list, shows its prompt as a toast and stops, so only a
     * complete form reaches savaRequest.
     */
    private void save() {
        shopName = String.valueOf(mNameValueTextView.getText());
        shopPhonePerson = String.valueOf(mPhoneNameValueTextView.getText());
        shopPhone = String.valueOf(mPhoneValueTextView.getText());
        shopAddress = String.valueOf(mAddressValueTextView.getText());
        if (Utils.isNull(head)) {
            Utils.toastUtil.showToast(this, "请选择头像");
            return;
        }
        if (Utils.isNull(shopName)) {
            Utils.toastUtil.showToast(this, "请输入商家名");
            return;
        }
        if (Utils.isNull(shopPhone)) {
            Utils.toastUtil.showToast(this, "请输入联系电话");
            return;
        }
        if (Utils.isNull(shopAddress)) {
            Utils.toastUtil.showToast(this, "请输入地址");
            return;
        }
        if (Utils.isNull(shopPhonePerson)) {
            Utils.toastUtil.showToast(this, "请输入联系人");
            return;
        }
        if (shopShape.size() == 0) {
            Utils.toastUtil.showToast(this, "请选择主营车型");
            return;
        }

        savaRequest();
    }

    /**
     * Sends action "setme" with the text rows read straight from the views, the optional password,
     * the avatar value in head and the shop id from the Intent.
     */
    private void savaRequest() {
        Request<String> req = NoHttp.createStringRequest("http://shop.example/su/jiekou/index.php", RequestMethod.POST);
        JSONArray mCarModels = new JSONArray();
        req.add("ww", "setme");
        req.add("name", String.valueOf(mNameValueTextView.getText()));
        req.add("user", String.valueOf(mPhoneNameValueTextView.getText()));
        req.add("phone", String.valueOf(mPhoneValueTextView.getText()));
        req.add("address", String.valueOf(mAddressValueTextView.getText()));
        shopPwd = String.valueOf(mPwdValueTextView.getText());
        // The password is added only when its row no longer shows the prompt text, so leaving the
        // row untouched sends no "pwd" parameter at all.
        if (!shopPwd.equals("请输入密码")) {
            req.add("pwd", shopPwd);
        }
        req.add("img", head);
        req.add("id", mId);
        // The list is rebuilt from each view's selected state, so its order follows these calls
        // and not the tap order: with the SUV and mini views selected, the mini view's label comes
        // first and the SUV label second.
        shopShape.clear();
        choiced(miniTextView);
        choiced(otherTextView);
        choiced(runTextView);
        choiced(suvTextView);
        choiced(mvpTextView);
        choiced(longTextView);
        choiced(miniBigTextView);
        choiced(middleBigTextView);
        for (int i = 0; i < shopShape.size(); i++) {
            mCarModels.put(shopShape.get(i));
        }
        // The models travel as one JSON array string in the "shape" parameter.
        req.add("shape", String.valueOf(mCarModels));
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Only status 200 shows the success toast and closes with RESULT_OK; any other
                // status just hides the progress dialog and leaves the form open for another
                // attempt.
                if (headers.getResponseCode() == 200) {
                    Utils.toastUtil.showToast(getApplicationContext(), "修改成功");
                    setResult(RESULT_OK);
                    finish();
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
     * Confirm copies the edited text into the given row and cancel discards it; nothing reaches
     * the server until save runs.
     */
    private void dialogEdit(String title, String value, final TextView textView) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this AlertDialog bring up the
        // soft keyboard, and the transparent background leaves only the custom layout visible.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_edit_shop);
        final EditText mValue = (EditText) window.findViewById(R.id.dialog_edit_shop_contentEditText);
        TextView mTitle = (TextView) window.findViewById(R.id.dialog_edit_shop_titeleTextView);
        Button mConfirm = (Button) window.findViewById(R.id.dialog_edit_shop_confirm_confirmButton);
        Button mCancel = (Button) window.findViewById(R.id.dialog_edit_shop_confirm_cancelButton);
        mTitle.setText(title);
        mValue.setText(value);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(mValue.getText());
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
     * The row with id dialog_photo_takeTextView calls pickImage and the one with id
     * dialog_photo_carema_numTextView calls takePhoto. The dialog stays open after either choice
     * and is closed by onActivityResult once an image returns.
     */
    private void dialogPhoto() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_photo);
        TextView takePhoto = (TextView) window.findViewById(R.id.dialog_photo_takeTextView);
        TextView carema = (TextView) window.findViewById(R.id.dialog_photo_carema_numTextView);
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_photo_cancelTextView);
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

    private void takePhoto() {
        // mTag is set before the permission check so that, if the CAMERA request is granted later,
        // onRequestPermissionsResult knows to open the camera; on API 23 and up without the
        // permission only the request is made here.
        mTag = 2;// camera
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(EditShopActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                EditShopActivity.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, NEED_CAMERA);
            } else {
                mPhotographDispose.startCamera();
            }
        } else {
            mPhotographDispose.startCamera();
        }
    }

    private void pickImage() {
        // Opening the gallery on API 23 and up first needs WRITE_EXTERNAL_STORAGE; mTag set to 1
        // lets a later grant start the gallery.
        mTag = 1;// photo
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        NEED_CAMERA);
            } else {
                mPhotographDispose.startPhoto();
            }
        } else {
            mPhotographDispose.startPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result does nothing, and the user must tap the option again.
        if (requestCode == NEED_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (mTag) {
                case 1:
                    mPhotographDispose.startPhoto();
                    break;
                case 2:
                    mPhotographDispose.startCamera();
                    break;
            }
        }
    }

    /**
     * Maps a stored model name to its toggle view, where "中大型车" selects miniBigTextView and "面包型车"
     * selects longTextView; names outside these eight are ignored.
     */
    private void choice(String value) {
        if (value.equals("小型车")) {
            miniTextView.setSelected(true);
        } else if (value.equals("中型车")) {
            middleBigTextView.setSelected(true);
        } else if (value.equals("中大型车")) {
            miniBigTextView.setSelected(true);
        } else if (value.equals("面包型车")) {
            longTextView.setSelected(true);
        } else if (value.equals("MPV")) {
            mvpTextView.setSelected(true);
        } else if (value.equals("SUV")) {
            suvTextView.setSelected(true);
        } else if (value.equals("跑车")) {
            runTextView.setSelected(true);
        } else if (value.equals("其他车型")) {
            otherTextView.setSelected(true);
        }


    }
    /**
     * Keeps shopShape and the view's selected state in step by using the view's label text as the
     * list entry, adding it when switching on and removing it when switching off.
     */
    private void selected(TextView textView) {
        String carModel = (String) textView.getText();

        if (textView.isSelected()) {
            shopShape.remove(carModel);
            textView.setSelected(false);
        } else {
            shopShape.add(carModel);
            textView.setSelected(true);
        }
    }

    /**
     * Adds the label only for selected views; savaRequest calls it right after clearing shopShape,
     * so each selected model appears once.
     */
    private void choiced(TextView textView) {
        String carModel = (String) textView.getText();
        if (textView.isSelected()) {
            shopShape.add(carModel);
        }
    }

    @Override
    public void getPhotographData(File data) {
        // A null file leaves head and the shown avatar unchanged. Otherwise the copy scaled by
        // Utils.equalRatioScale with 200 and 200 is Base64-encoded into head for upload, while the
        // bitmap from ImageDispose is kept in App's mHead and displayed.
        if (data != null) {

            type = 2;
            Bitmap bitmap= Utils.equalRatioScale(data.getPath(), 200, 200);
            head = Utils.Bitmap2StrByBase64(bitmap);
            App.getInstance().mHead = ImageDispose.acquireBitmap(data.getPath(), 2);
            mHeadImageView.setImageBitmap(App.getInstance().mHead);
        }
    }
}
