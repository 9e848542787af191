/*
 * Gathers a seller's shop details for a second registration step and sends them in one POST
 * request. Inputs come from the launching intent (num, pwd, uphone), from the edit fields, and
 * from car-type labels that toggle on tap and are tracked in both mImportCarModel and mCarModels.
 * Three guarantor slots are filled by WarrantSellerActivity results, and a photo returns from
 * PhotographDispose through getPhotographData as a Base64 string. onClick routes every tap. The
 * register tap checks the fields in a fixed order and only then calls registerRequest, whose
 * success ends the activity with RESULT_OK.
 */
package com.app.carcshj.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Adapter.CarModelAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnPhotographGetData<File> so that PhotographDispose, which is built with this
 * activity as its callback, can hand back the chosen image file.
 */
public class RegisterSellerSecondActivity extends BaseActivity implements OnPhotographGetData<File> {


    ImageView addPhotoImageView;

    /**
     * These eight labels act as toggle buttons. A label's selected state tracks whether its text
     * is in mImportCarModel and mCarModels.
     */
    TextView otherTextView;
    TextView runTextView;
    TextView suvTextView;
    TextView mvpTextView;
    TextView longTextView;
    TextView miniBigTextView;
    TextView middleBigTextView;
    TextView miniTextView;

    /**
     * The three guarantor slots count as unset while their text is empty. addCarSeller fills them
     * from the WarrantSellerActivity result.
     */
    TextView warrantTextView;
    TextView warrantTwoTextView;
    TextView warrantThreeTextView;
    TextView timeTextView;
    TextView dateDisplayTextView;

    EditText shopNameEditText;
    EditText personEditText;
    EditText phoneEditText;
    EditText addressEditText;

    TextView registerTextView;

    public AlertDialog alertDialog;
    PhotographDispose mPhotographDispose;
    private CustomProgressDialog mProgress;
    CarModelAdapter carModelAdapter;
    File mTempFile;


    /**
     * Holds the "num" intent extra, which registerRequest sends as the "code" parameter.
     */
    String mNum;

    /**
     * These start at today's date in onCreate. mMonth is zero-based like Calendar.MONTH, so
     * display adds one before printing it.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * NEED_CAMERA is one request code shared by the storage and camera permission requests. mTag
     * records which picker asked (1 gallery, 2 camera, -1 none) so the permission result can
     * resume it.
     */
    final int NEED_CAMERA = 200;
    int mTag = -1;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    final int DATE_DIALOG = 1;
    Map<Integer,String> map = new HashMap<>();
    /**
     * Seller ids held by guarantor slots one to three. They start empty, addCarSeller replaces
     * them, and they are sent as guarantee1 to guarantee3.
     */
    String choiceOne = new String();
    String choiceTwo = new String();
    String choiceThree = new String();
    /**
     * Base64 image text set by getPhotographData. It stays empty if no photo was picked and is
     * still sent as img.
     */
    String mImg="";
    String mShopName ="";
    String mPwd;
    String mUPhone="";
    List<String> mCarModelList;
    /**
     * List copy of the chosen car types. Registration checks only its size, while mCarModels is
     * what is sent.
     */
    List<String> mImportCarModel = new ArrayList<>();
    String mTime="";
    String mPerson="";
    String mPhone="";
    String mAddress="";


    /**
     * Ids of the sellers now in the guarantor slots, used to reject the same seller in two slots.
     */
    List<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_seller_second);

        mProgress = new CustomProgressDialog(this);
        // Seeds the date fields with the current day, so the picker opens on today until the user
        // picks a date.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);// 获取年份
        mMonth = ca.get(Calendar.MONTH);// 获取月份，0表示1月份
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        Intent intent = getIntent();
        // Created before any listener is attached, so selected can always append to it.
        mCarModels = new JSONArray();
        mNum = intent.getStringExtra("num");
        mPwd = intent.getStringExtra("pwd");
        mUPhone = intent.getStringExtra("uphone");
        // Field initializers run before onCreate, so FILE_PATH, declared further down, already
        // holds its value here.
        mPhotographDispose = new PhotographDispose(this, this);
        mPhotographDispose.setPath(FILE_PATH);
        mPhotographDispose.setImageSize(1024 * 1024);
        idList = new ArrayList<>();
        addPhotoImageView = (ImageView) findViewById(R.id.activity_register_seller_second_addHeadImageView);

        otherTextView = (TextView) findViewById(R.id.activity_register_seller_second_otherCarTextView);
        runTextView = (TextView) findViewById(R.id.activity_register_seller_second_runCarTextView);
        suvTextView = (TextView) findViewById(R.id.activity_register_seller_second_suvCarTextView);
        mvpTextView = (TextView) findViewById(R.id.activity_register_seller_second_mvpCarTextView);
        longTextView = (TextView) findViewById(R.id.activity_register_seller_second_longCarTextView);
        miniBigTextView = (TextView) findViewById(R.id.activity_register_seller_second_mimiBigCarTextView);
        middleBigTextView = (TextView) findViewById(R.id.activity_register_seller_second_middleCarTextView);
        miniTextView = (TextView) findViewById(R.id.activity_register_seller_second_miniCarTextView);

        warrantTextView = (TextView) findViewById(R.id.activity_register_seller_second_warrantTextView);
        warrantTwoTextView = (TextView) findViewById(R.id.activity_register_seller_second_warrantTwoTextView);
        warrantThreeTextView = (TextView) findViewById(R.id.activity_register_seller_second_warranThreeTextView);

        shopNameEditText = (EditText) findViewById(R.id.activity_register_seller_second_shopNameEdieText);
        timeTextView = (TextView) findViewById(R.id.activity_register_seller_second_timeTextView);
        personEditText = (EditText) findViewById(R.id.activity_register_seller_second_callPersonEdieText);
        phoneEditText = (EditText) findViewById(R.id.activity_register_seller_second_callNumEdieText);
        addressEditText = (EditText) findViewById(R.id.activity_register_seller_second_callAddressEdieText);

        registerTextView = (TextView) findViewById(R.id.activity_register_seller_second_registerTextView);


        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        addPhotoImageView.setOnClickListener(this);
        miniTextView.setOnClickListener(this);
        middleBigTextView.setOnClickListener(this);
        miniBigTextView.setOnClickListener(this);
        longTextView.setOnClickListener(this);
        mvpTextView.setOnClickListener(this);
        suvTextView.setOnClickListener(this);
        runTextView.setOnClickListener(this);
        otherTextView.setOnClickListener(this);

        warrantTextView.setOnClickListener(this);
        warrantTwoTextView.setOnClickListener(this);
        warrantThreeTextView.setOnClickListener(this);

        registerTextView.setOnClickListener(this);

        timeTextView.setOnClickListener(this);
        // Must run after the views are bound. A restored bundle brings back the earlier temp file
        // instead of creating a new name.
        createCameraTempFile(savedInstanceState);
    }

    /**
     * 创建调用系统照相机待存储的临时文件
     *
     * @param savedInstanceState
     */
    private void createCameraTempFile(Bundle savedInstanceState) {
        // Reuses a File saved under the key mTempFile. Otherwise it names a new file after the
        // current time in milliseconds inside an image folder on external storage.
        if (savedInstanceState != null && savedInstanceState.containsKey("mTempFile")) {
            mTempFile = (File) savedInstanceState.getSerializable("mTempFile");
        } else {
            mTempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }

    }

    /**
     * 检查目录是否存在，不存在则创建
     */
    private static String checkDirPath(String dirPath) {
        // An empty path returns an empty string without touching the file system. Otherwise mkdirs
        // creates any missing parent folders, and the input path is returned unchanged.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }


    @RequiresApi(api = 16)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_seller_second_addHeadImageView:
                dialogPhoto();
                break;
            case R.id.activity_register_seller_second_miniCarTextView:
                selected(miniTextView);
                break;
            case R.id.activity_register_seller_second_middleCarTextView:
                selected(middleBigTextView);
                break;
            case R.id.activity_register_seller_second_mimiBigCarTextView:
                selected(miniBigTextView);
                break;
            case R.id.activity_register_seller_second_longCarTextView:
                selected(longTextView);
                break;
            case R.id.activity_register_seller_second_mvpCarTextView:
                selected(mvpTextView);
                break;
            case R.id.activity_register_seller_second_suvCarTextView:
                selected(suvTextView);
                break;
            case R.id.activity_register_seller_second_runCarTextView:
                selected(runTextView);
                break;
            case R.id.activity_register_seller_second_otherCarTextView:
                selected(otherTextView);
                break;
            case R.id.activity_register_seller_second_timeTextView:
                // showDialog calls onCreateDialog only the first time for this id and reuses that
                // dialog on later taps.
                showDialog(DATE_DIALOG);
                break;
            case R.id.activity_register_seller_second_warrantTextView:
                // Request codes 11, 22 and 33 tell onActivityResult which guarantor slot the
                // chosen seller fills.
                toSeller(11);
                break;
            case R.id.activity_register_seller_second_warrantTwoTextView:
                toSeller(22);
                break;
            case R.id.activity_register_seller_second_warranThreeTextView:
                toSeller(33);
                break;
            case R.id.activity_register_seller_second_registerTextView:

                // Takes a snapshot of the fields at tap time. registerRequest reads these fields,
                // not the views.
                mShopName = shopNameEditText.getText().toString();
                mTime = timeTextView.getText().toString();
                mPerson = personEditText.getText().toString();
                mPhone = phoneEditText.getText().toString();
                mAddress = addressEditText.getText().toString();

                // Checks run in order. The first empty item shows its own toast and stops, and
                // registerRequest runs only when every check passes.
                if (mShopName.equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请输入店铺名称");
                } else if (mTime.equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请输入从业时间");
                } else if (mPerson.equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请输入联系人");
                } else if (mPhone.equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请输入联系电话");
                } else if (mAddress.equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请输入联系地址");
                } else if(mImportCarModel.size()==0) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请选择主营车型");
                } else if(warrantTextView .getText().equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请选择联名担保");
                } else if(warrantTwoTextView .getText().equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请补全联名担保");
                } else if(warrantThreeTextView.getText().equals("")) {
                    Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "请补全联名担保");
                }else {
                    registerRequest();
                }

                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DATE_DIALOG returns null.
        Dialog dialog = null;
        switch (id) {
            //创建DatePickerDialog对象
            case DATE_DIALOG:
                dialog = new DatePickerDialog(
                        this,
                        mdateListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    private void registerRequest() {
        // Each parameter comes from a field filled earlier. shape is the text of mCarModels, so
        // picking two labels sends a JSON array holding those two label texts.
        Request<String> req = NoHttp.createStringRequest("http://app.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "add");
        req.add("img", mImg);
        req.add("name", mShopName);
        req.add("pass", mPwd);
        req.add("phone", mPhone);
        req.add("uphone", mUPhone);
        req.add("address", mAddress);
        req.add("year", mTime);
        req.add("code",mNum);
        req.add("store","1");
        req.add("user", mPerson);
        req.add("guarantee1", choiceOne);
        req.add("guarantee2", choiceTwo);
        req.add("guarantee3", choiceThree);
        req.add("shape", String.valueOf(mCarModels));
        // Builds five random digits, each from 0 to 9, so leading zeros are kept, for example
        // "04719". Each pin goes into strRand and is sent as tag. Because strRand is a field, pins
        // from failed tries stay in the set and are all saved on success.
        String pin="";
        for(int i=0;i<5;i++){
            pin+=String.valueOf((int)(Math.random()*10));
        }
        strRand.add(pin);
        req.add("tag",pin);
        // Sends the request with what set to 0 through request, which is inherited from
        // BaseActivity.
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();

                // Only HTTP 200 is parsed. Any other status just hides the progress dialog without
                // a message.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();

                    JSONObject jsonObject = JSONObject.parseObject(result);

                    // A return field of "1" means the server accepted the sign-up. The stored tags
                    // are saved, and the caller gets RESULT_OK.
                    if (jsonObject.getString("return").equals("1")) {
                        Utils.toastUtil.showToast(getApplicationContext(), "正在审核");
                        Utils.settags(getApplicationContext(),strRand);
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Utils.toastUtil.showToast(getApplicationContext(), "注册失败");
                    }

                }
                // Dismissed on both the accepted and the rejected path.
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
     * Uses request code 1, which onActivityResult also handles as the gallery case.
     */
    private void toLogin(){

        Intent intent = new Intent();

        intent.setClass(RegisterSellerSecondActivity.this,LoginActivity.class);

        startActivityForResult(intent,1);

    }



    public void display() {
        // Months and days are not zero-padded and a trailing space is added, so month index 2, day
        // 5 of year Y shows "Y-3-5 ".
        timeTextView.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
    }

    /**
     * Stores the picked date so it becomes the picker's starting value, then writes it to
     * timeTextView.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    /**
     * type becomes the request code, so the result comes back to the matching slot in
     * onActivityResult.
     */
    private void toSeller(int type) {
        Intent intent = new Intent();
        intent.setClass(this, WarrantSellerActivity.class);

        startActivityForResult(intent, type);

    }

    /**
     * Car types as JSON, sent as shape. Entries are kept in tap order.
     */
    JSONArray mCarModels;


    /**
     * The cast expects each label's text to be a String.
     */
    private void selected(TextView textView) {
        String carModel = (String) textView.getText();

        // Deselecting removes the text from both collections. JSONArray.remove exists only from
        // API 19, so on older devices the JSON entry stays.
        if (textView.isSelected()) {
            mImportCarModel.remove(textView.getText());
            try {
                for (int i = 0; i < mCarModels.length(); i++) {
                    if (mCarModels.get(i).equals(carModel) && Build.VERSION.SDK_INT >= 19) {
                        mCarModels.remove(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            textView.setSelected(false);
            mImportCarModel.remove(carModel);
        } else {
            // Selecting appends the label text to both collections and marks the label.
            mCarModels.put(textView.getText());
            textView.setSelected(true);
            mImportCarModel.add(carModel);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 pass image results to PhotographDispose, which later calls
        // getPhotographData, and that dismisses the progress shown here. Both branches use
        // alertDialog, so dialogPhoto must have run first.
        switch (requestCode) {
            //图库图片
            case 1:
                if (resultCode == RESULT_OK) {
                    mPhotographDispose.onActivityResult(requestCode, data);
                    mProgress.show();
                    alertDialog.dismiss();
                }
                break;
            //相机图片
            case 2:
                if (resultCode == RESULT_OK) {
                    mPhotographDispose.onActivityResult(requestCode, data);
                    mProgress.show();
                    alertDialog.dismiss();
                }
                break;
            // Each guarantor branch reads sellerId here, and addCarSeller reads sellerName from
            // the same intent.
            case 11:
                if (resultCode == RESULT_OK) {
                    addCarSeller(data, data.getStringExtra("sellerId"),warrantTextView);
                }
                break;
            case 22:
                if (resultCode == RESULT_OK) {
                    addCarSeller(data, data.getStringExtra("sellerId"),warrantTwoTextView);
                }
                break;
            case 33:
                if (resultCode == RESULT_OK) {
                    addCarSeller(data, data.getStringExtra("sellerId"),warrantThreeTextView);
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When permission is granted, mTag decides whether the gallery or the camera resumes. A
        // denial shows a toast and nothing opens.
        switch (requestCode) {
            case NEED_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (mTag) {
                        case 1:
                            //图库
                            mPhotographDispose.startPhoto();
                            break;
                        case 2:
                            //相机
                            mPhotographDispose.startCamera();
                            break;
                    }
                } else {
                    Utils.toastUtil.showToast(this, "需要相机和读写文件权限");
                    break;
                }
                break;
        }
    }

    /**
     * The parameter hides the field of the same name. The slot is chosen by view id, and any view
     * that is not the first or second slot counts as the third.
     */
    private void addCarSeller(Intent data, String id, TextView warrantTextView) {


        // Picking a seller already in any slot, even the same slot again, shows a toast and
        // changes nothing.
        for (int i = 0; i < idList.size(); i++) {
            if (id.equals(idList.get(i))) {
                Utils.toastUtil.showToast(RegisterSellerSecondActivity.this, "选择的车商重复");
                return;
            }
        }
        warrantTextView.setText(String.valueOf(data.getStringExtra("sellerName")));
        warrantTextView.setTextColor(Color.parseColor("#222222"));
        // The new id is added first, then the slot's old id is removed. For example, slot one
        // holding A and then picking B turns [A] into [A, B] and then [B], and choiceOne becomes
        // B. On a first pick, removing the empty string does nothing.
        idList.add(id);
        if(warrantTextView.getId() == R.id.activity_register_seller_second_warrantTextView){
            idList.remove(choiceOne);
            choiceOne = id;
        }else if(warrantTextView.getId() == R.id.activity_register_seller_second_warrantTwoTextView){
            idList.remove(choiceTwo);
            choiceTwo = id;
        }else {
            idList.remove(choiceThree);
            choiceThree = id;
        }
    }

    //定义路径
    private final String FILE_PATH = "photograph/carcshj";

    /**
     * 从图库中选择图片
     */
    private void pickImage() {
        // mTag is set before the permission check so onRequestPermissionsResult knows which picker
        // to resume. Below API 23, permissions are granted at install, so the gallery opens at
        // once.
        mTag = 1;
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否有写的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
            } else {
                //已有写的权限，则打开相册选择图片
                mPhotographDispose.startPhoto();
            }
        } else {
            //SDK版本低于23 则打开图库选择图片
            mPhotographDispose.startPhoto();
        }
    }

    /**
     * 拍照选择图片
     */
    private void takePhoto() {
        // Same flow as pickImage, but it checks the camera permission and opens the camera.
        mTag = 2;
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否有照相机的权限，没有自动请求
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, NEED_CAMERA);
            } else {
                mPhotographDispose.startCamera();
            }
        } else {
            mPhotographDispose.startCamera();
        }
    }

    /**
     * 上传图片对话框
     */
    private void dialogPhoto() {
        // The window content is replaced after show. Clearing FLAG_ALT_FOCUSABLE_IM lets the input
        // method work with the dialog. Each tap builds a new dialog and overwrites alertDialog.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_photo);
        TextView takePhoto = (TextView) window.findViewById(R.id.dialog_photo_takeTextView);
        TextView carema = (TextView) window.findViewById(R.id.dialog_photo_carema_numTextView);
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_photo_cancelTextView);

        // The view held in takePhoto opens the gallery through pickImage, and the view held in
        // carema opens the camera through takePhoto.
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

    /**
     * Holds every tag made by registerRequest while this activity lives. On success the whole set
     * goes to Utils.settags.
     */
    Set<String> strRand = new HashSet<>();

    /**
     * 完成相机或图库后返回图片路径
     *
     * @param file file
     */
    @Override
    public void getPhotographData(File file) {
        // A null file leaves mImg and the preview unchanged, but the progress dialog is still
        // dismissed. Otherwise the Base64 text of the bitmap from equalRatioScale with bounds 200
        // and 200 becomes img, and the preview uses a separate bitmap from acquireBitmap with
        // argument 2.
        if (file != null) {
            Bitmap bitmap = Utils.equalRatioScale(file.getPath(), 200, 200);

            mImg = Utils.Bitmap2StrByBase64(bitmap);

            addPhotoImageView.setImageBitmap(ImageDispose.acquireBitmap(file.getPath(), 2));
        }

        mProgress.dismiss();
    }
}
