/*
 * Lets the user create a new used-car listing or edit an existing one, collecting seven photos,
 * brand, style, displacement, gearbox, two locations, first-registration date, body type, warranty
 * and four typed figures, then posting them as form fields. When the launching Intent carries a
 * carId, onCreate first fetches that listing and fills the views from it. Child screens return
 * brand, size and cities through onActivityResult, while small AlertDialogs set style, gearbox and
 * body type directly, and the date picker feeds display(), which derives the license date and car
 * age. Photos go through PhotographDispose, which calls back getPhotographData, and the choice
 * field, set just before the photo dialog opens, picks which of mImg1 to mImg7 receives the Base64
 * image. config() validates the form and calls configRequest, which uses one endpoint for the
 * fetch, release and set actions.
 */
package com.app.carcshj.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.carcshj.Adapter.PublishCarAdapter;
import com.app.carcshj.Model.PublishCarModel;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 发布车辆界面
 */
public class PublishCarActivity extends BaseActivity implements View.OnClickListener,OnPhotographGetData<File> {

    /**
     * Clickable rows that each open a picker, a child screen or a dialog; all of them are routed
     * through onClick.
     */
    RelativeLayout mStyleRelativeLayout,mSizeRelativeLayout,mTypeRelativeLayout,
            mAddressRelativeLayout,mInCityRelativeLayout,mFirstTimeRelativeLayout,mCarModelRelativeLayout,mBrandRelativeLayout;
    /**
     * Value labels whose text config() checks and add() copies into the request, so any label left
     * empty blocks submission.
     */
    TextView mStyleValueTextView,mSizeValueTextView,mTypeValueTextView,mAddressValueTextView,mInCityValueTextView,
             mBrandValueTextView,mFirstTimeValueTextView,mCarAgeValueTextView,mModelValueTextView,mConfirmTextView;

    /**
     * Free-text inputs for mileage, price, down payment and remark; all four must be non-empty
     * before config() submits, in either mode.
     */
    EditText mMillonEditView,mPriceEditView,mFirstPayEditView,mExplainPayEditView;
    /**
     * Back button, four warranty images that act as one radio group through selected(), and seven
     * photo slots; the tapped slot also becomes the preview target for the picked picture.
     */
    ImageView mBackImageView,mNoImageView,mThreeImageView,mSixImageView,mTwelveImageView,mLeftBefore45ImageView,mRightBehind45ImageView
            ,mDiskImageView,mLeftBeforeImageView,mLeftBehindImageView,mBehindImageView,mStartImageView;

    /**
     * Shows the seven photo kinds with sample pictures, filled by initGridView.
     */
    GridView mGridView;

    /**
     * Shown when a request starts or a photo result arrives; it is closed after the response, or
     * in getPhotographData.
     */
    private CustomProgressDialog mProgress;//声明自定义工具类ProgressDialog

    /**
     * One slot shared by the photo, style, model and type dialogs; each new dialog replaces the
     * reference, and onActivityResult dismisses whatever it holds after a photo result.
     */
    public AlertDialog alertDialog;

    PublishCarAdapter publishCarAdapter;

    /**
     * Request code for both runtime permission requests; mTag tells onRequestPermissionsResult
     * whether the gallery flow or the camera flow is waiting.
     */
    final int NEED_CAMERA = 200;

    /**
     * Base64 text of the scaled photo for each slot, in the order left-front 45°, right-rear 45°,
     * steering wheel, left front door, left rear door, trunk, engine bay. An empty string means
     * not picked, which add() skips and config() rejects for a new listing.
     */
    String mImg1 = "",mImg2 = "",mImg3 = "",mImg4 = "",mImg5 = "",mImg6 = "",mImg7 = "";

    /**
     * Preview target remembered from dialogPhoto until getPhotographData, which sets it back to
     * null after each result.
     */
    ImageView addPhotoImageView;

    /**
     * Slot number "1" to "7", set in onClick before the photo dialog opens; getPhotographData
     * matches it to choose among mImg1 through mImg7.
     */
    String choice = "";
    /**
     * Warranty months as sent in the "warranty" field: "0", "3", "6" or "12". It stays empty until
     * a warranty image is tapped, and while empty add() leaves the field out.
     */
    String mProtect = "";

    //首次上牌时间
    String  mFirstTime,mAge = "";

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    final int DATE_DIALOG = 1;

    /**
     * Listing id from the launching Intent. A non-empty value means edit mode: config() then skips
     * the photo checks and sends action "set" with this id.
     */
    String mCarId;

    /**
     * Date picker start and result values, with mMonth zero-based as Calendar uses it. mTag stays
     * -1 until pickImage sets 1 or takePhoto sets 2.
     */
    int mYear,mMonth,mDay,mTag = -1;

    /**
     * Photo helper bound to this activity as both context and OnPhotographGetData receiver, so
     * processed pictures come back through getPhotographData.
     */
    PhotographDispose mPhotographDispose;
    File mTempFile;
    /**
     * Relative directory handed to the photo helper by setPath.
     */
    private final String FILE_PATH = "photograph/carcshj";

    /**
     * Resumes the gallery or camera flow once the permission is granted. Only the first result is
     * checked, because each request carries a single permission. With mTag still -1, a grant
     * starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case NEED_CAMERA:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    switch (mTag){
                        case 1:
                            mPhotographDispose.startPhoto();
                            break;
                        case 2:
                            mPhotographDispose.startCamera();
                            break;
                    }
                }else{
                    // Shown whenever the permission is refused, for either flow.
                    Utils.toastUtil.showToast(this,"需要相机和读写文件权限");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car);

        Intent intent = getIntent();

        // This value decides the mode for the whole screen; config() reads mCarId again to choose
        // between release and set.
        mCarId = intent.getStringExtra("carId");

        if (!Utils.isNull(mCarId)){

            // Fetches the stored listing with action "carcshj" and the id; the response handler
            // fills the views bound below.
            configRequest("carcshj");

        }

        //控件初始化
        mProgress = new CustomProgressDialog(this);
        // The date picker opens on today's date until the user picks one.
        final Calendar ca = Calendar.getInstance();
        //年
        mYear = ca.get(Calendar.YEAR);
        //月
        mMonth = ca.get(Calendar.MONTH);
        //日
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        mBrandRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_brandRelativeLayout);
        mStyleRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_styleRelativeLayout);
        mSizeRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_sizeRelativeLayout);
        mTypeRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_typeRelativeLayout);
        mAddressRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_addressRelativeLayout);
        mInCityRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_inCityRelativeLayout);
        mFirstTimeRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_firstTimeRelativeLayout);
        mCarModelRelativeLayout = (RelativeLayout) findViewById(R.id.activity_publish_car_carModelRelativeLayout);



        mStyleValueTextView = (TextView) findViewById(R.id.activity_publish_car_style_valueTextView);
        mSizeValueTextView = (TextView) findViewById(R.id.activity_publish_car_size_valueTextView);
        mTypeValueTextView = (TextView) findViewById(R.id.activity_publish_car_type_valueTextView);
        mAddressValueTextView = (TextView) findViewById(R.id.activity_publish_car_address_valueTextView);
        mInCityValueTextView = (TextView) findViewById(R.id.activity_publish_car_incity_valueTextView);
        mBrandValueTextView = (TextView) findViewById(R.id.activity_publish_car_brand_valueTextView);
        mFirstTimeValueTextView = (TextView) findViewById(R.id.activity_publish_car_firstTimeValueTextView);
        mCarAgeValueTextView = (TextView) findViewById(R.id.activity_publish_car_ageValueTextView);
        mModelValueTextView = (TextView) findViewById(R.id.activity_publish_car_car_model_valueTextView);
        mConfirmTextView = (TextView) findViewById(R.id.activity_publish_car_configTextView);

        mMillonEditView = (EditText) findViewById(R.id.activity_publish_car_millonEditView);
        mPriceEditView = (EditText) findViewById(R.id.activity_publish_car_priceEditView);
        mFirstPayEditView = (EditText) findViewById(R.id.activity_publish_car_firstPayEditText);
        mExplainPayEditView = (EditText) findViewById(R.id.activity_publish_car_addExplainEditText);

        mBackImageView = (ImageView) findViewById(R.id.activity_publish_car_backImageView);
        mNoImageView = (ImageView) findViewById(R.id.activity_publish_car_no_protectImageView);
        mThreeImageView = (ImageView) findViewById(R.id.activity_publish_car_three_mon_protectImageView);
        mSixImageView = (ImageView) findViewById(R.id.activity_publish_car_six_mon_protectImageView);
        mTwelveImageView = (ImageView) findViewById(R.id.activity_publish_car_twelve_mon_protectImageView);
        mLeftBefore45ImageView = (ImageView) findViewById(R.id.activity_publish_car_left_before_45ImageView);
        mRightBehind45ImageView = (ImageView) findViewById(R.id.activity_publish_car_right_behind_45ImageView);
        mDiskImageView = (ImageView) findViewById(R.id.activity_publish_car_diskImageView);
        mLeftBeforeImageView = (ImageView) findViewById(R.id.activity_publish_car_left_beforeImageView);
        mLeftBehindImageView = (ImageView) findViewById(R.id.activity_publish_left_behindImageView);
        mBehindImageView = (ImageView) findViewById(R.id.acctivity_publish_car_behindImageView);
        mStartImageView = (ImageView) findViewById(R.id.activity_publish_car_startImageView);


        mGridView = (GridView) findViewById(R.id.activity_publish_carGridView);


        mBrandRelativeLayout.setOnClickListener(this);
        mStyleRelativeLayout.setOnClickListener(this);
        mSizeRelativeLayout.setOnClickListener(this);
        mTypeRelativeLayout.setOnClickListener(this);
        mAddressRelativeLayout.setOnClickListener(this);
        mInCityRelativeLayout.setOnClickListener(this);
        mFirstTimeRelativeLayout.setOnClickListener(this);
        mCarModelRelativeLayout.setOnClickListener(this);

        mBackImageView.setOnClickListener(this);
        mNoImageView.setOnClickListener(this);
        mThreeImageView.setOnClickListener(this);
        mSixImageView.setOnClickListener(this);
        mTwelveImageView.setOnClickListener(this);
        mLeftBefore45ImageView.setOnClickListener(this);
        mRightBehind45ImageView.setOnClickListener(this);
        mDiskImageView.setOnClickListener(this);
        mLeftBeforeImageView.setOnClickListener(this);
        mLeftBehindImageView.setOnClickListener(this);
        mBehindImageView.setOnClickListener(this);
        mStartImageView.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);

        // The activity serves as both the context and the result callback.
        mPhotographDispose = new PhotographDispose(this,this);
        mPhotographDispose.setPath(FILE_PATH);
        // Passes 1024*1024 = 1,048,576 to the helper as its image size setting.
        mPhotographDispose.setImageSize(1024*1024);

        // Keeps the same temp file path across activity recreation when the saved state carries
        // one.
        createCameraTempFile(savedInstanceState);

        // Must run after mGridView is bound above.
        initGridView();

    }

    /**
     * Request codes 1 and 2 are forwarded to the photo helper, which later calls
     * getPhotographData. Code 3 comes back from CityChoiceActivity for ownership and code 4 for
     * current city; 5 comes from the brand screen and 6 from the size screen. A result that is not
     * RESULT_OK leaves every label unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:

                if (resultCode == RESULT_OK) {
                    // Progress stays visible while the helper processes the image;
                    // getPhotographData cancels it.
                    mProgress.show();
                    mPhotographDispose.onActivityResult(requestCode,data);
                    // Closes the source-choice dialog that dialogPhoto opened, once a picture has
                    // come back.
                    alertDialog.dismiss();
                }

                break;

            case 2:

                if (resultCode == RESULT_OK) {
                    mProgress.show();
                    mPhotographDispose.onActivityResult(requestCode,data);
                    alertDialog.dismiss();
                }
                break;

            case 3:

                if (resultCode == RESULT_OK) {
                    // Both location codes read the same "city" extra; only the request code
                    // decides which label receives it.
                    mAddressValueTextView.setText(data.getStringExtra("city"));
                }

                break;

            case 4:

                if (resultCode == RESULT_OK) {
                    mInCityValueTextView.setText(data.getStringExtra("city"));
                }

                break;

            case 5:
                if (resultCode == RESULT_OK){
                    mBrandValueTextView.setText(data.getStringExtra("brand"));
                }

                break;
            case 6:
                if (resultCode == RESULT_OK){
                    mSizeValueTextView.setText(data.getStringExtra("size"));
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Each photo slot stores its number in choice before dialogPhoto, so the later callback
        // knows which mImg field to fill. Each warranty image sets mProtect and passes itself
        // first to selected().
        switch (view.getId()){

            //返回
            case R.id.activity_publish_car_backImageView:

                onBackPressed();

                break;
            //上传左前45度照片
            case R.id.activity_publish_car_left_before_45ImageView:
                choice = "1";
                dialogPhoto(mLeftBefore45ImageView);
                break;
            //右后45度照片
            case R.id.activity_publish_car_right_behind_45ImageView:
                choice = "2";
                dialogPhoto(mRightBehind45ImageView);
                break;
            //方向盘照片
            case R.id.activity_publish_car_diskImageView:
                choice = "3";
                dialogPhoto(mDiskImageView);
                break;
            //左前门照片
            case R.id.activity_publish_car_left_beforeImageView:
                choice = "4";
                dialogPhoto(mLeftBeforeImageView);
                break;
            //左后门照片
            case R.id.activity_publish_left_behindImageView:
                choice = "5";
                dialogPhoto(mLeftBehindImageView);
                break;
            //后备箱照片
            case R.id.acctivity_publish_car_behindImageView:
                choice = "6";
                dialogPhoto(mBehindImageView);
                break;
            //发动机仓照片
            case R.id.activity_publish_car_startImageView:
                choice = "7";
                dialogPhoto(mStartImageView);
                break;
            //选择品牌
            case R.id.activity_publish_car_brandRelativeLayout:
                toBrand();
                break;
            //选择款式
            case R.id.activity_publish_car_styleRelativeLayout:
                dialogCarStyle();
                break;
            //选择排量
            case R.id.activity_publish_car_sizeRelativeLayout:
                toSize();
                break;
            //选择手动/自动
            case R.id.activity_publish_car_typeRelativeLayout:
                dialogCarType();
                break;
            //选择归属地
            case R.id.activity_publish_car_addressRelativeLayout:
                toCityChoice("address");
                break;
            //选择所在城市
            case R.id.activity_publish_car_inCityRelativeLayout:
                toCityChoice("incity");
                break;
            //选择首次上牌时间
            case R.id.activity_publish_car_firstTimeRelativeLayout:
                // Uses the legacy managed-dialog API; onCreateDialog builds the date picker for
                // this id.
                showDialog(DATE_DIALOG);
                break;
            //选择车型
            case R.id.activity_publish_car_carModelRelativeLayout:
                dialogCarModel();
                break;
            //商家质保无
            case R.id.activity_publish_car_no_protectImageView:
                mProtect = "0";
                selected(mNoImageView,mThreeImageView,mSixImageView,mTwelveImageView);
                break;
            //商家质保3个月
            case R.id.activity_publish_car_three_mon_protectImageView:
                mProtect = "3";
                selected(mThreeImageView,mNoImageView,mSixImageView,mTwelveImageView);
                break;
            //商家质保六个月
            case R.id.activity_publish_car_six_mon_protectImageView:
                mProtect = "6";
                selected(mSixImageView,mNoImageView,mThreeImageView,mTwelveImageView);

                break;
            //商家质保12个月
            case R.id.activity_publish_car_twelve_mon_protectImageView:
                mProtect = "12";
                selected(mTwelveImageView,mNoImageView,mThreeImageView,mSixImageView);
                break;
            //确定
            case R.id.activity_publish_car_configTextView:

                config();
                break;

        }

    }

    /**
     * Checks the fields in a fixed order and toasts only the first missing one, so the user fixes
     * them one at a time. A new listing (empty mCarId) also needs all seven photos and a warranty
     * choice. Edit mode checks only the labels and text fields, because add() simply leaves
     * unpicked photos out of the request.
     */
    private void config(){

        if (Utils.isNull(mCarId)){

            if (Utils.isNull(mImg1)) {

                Utils.toastUtil.showToast(this,"请上传左前45度照片");

            } else if (Utils.isNull(mImg2)) {

                Utils.toastUtil.showToast(this,"请上传右后45度照片");

            } else if (Utils.isNull(mImg3)) {

                Utils.toastUtil.showToast(this,"请上传方向盘及仪表照片");

            } else if (Utils.isNull(mImg4)) {

                Utils.toastUtil.showToast(this,"请上传左前门照片");

            } else if (Utils.isNull(mImg5)) {

                Utils.toastUtil.showToast(this,"请上传左后门照片");

            } else if (Utils.isNull(mImg6)) {

                Utils.toastUtil.showToast(this,"请上传后备箱照片");

            } else if (Utils.isNull(mImg7)) {

                Utils.toastUtil.showToast(this,"请上传发动机舱照片");

            } else if (Utils.isNull(mProtect)){

                Utils.toastUtil.showToast(this,"请选择商家质保");

            }else if (Utils.isNull((String) mBrandValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择品牌");

            }else if (Utils.isNull((String) mStyleValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择款式");

            }else if (Utils.isNull((String) mSizeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择排量");

            }else if (Utils.isNull((String) mTypeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择手动/自动");

            }else if (Utils.isNull((String) mAddressValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择归属地");

            }else if (Utils.isNull((String) mInCityValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择所在城市");

            }else if (Utils.isNull((String) mFirstTimeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择首次上牌时间");

            }else if (Utils.isNull((String) mModelValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择车型");

            }else if (Utils.isNull(String.valueOf(mMillonEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写表显历程");

            }else if (Utils.isNull(String.valueOf(mPriceEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写价格");

            }else if (Utils.isNull(String.valueOf(mFirstPayEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写首付");

            }else if (Utils.isNull(String.valueOf(mExplainPayEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写补充说明");

            }else{

                // Every check passed for a new listing, so the full form is posted as "release".
                configRequest("release");
            }

        }else{

            // Edit mode requires neither photos nor a warranty choice.
            if (Utils.isNull((String) mBrandValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择品牌");

            }else if (Utils.isNull((String) mStyleValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择款式");

            }else if (Utils.isNull((String) mSizeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择排量");

            }else if (Utils.isNull((String) mTypeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择手动/自动");

            }else if (Utils.isNull((String) mAddressValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择归属地");

            }else if (Utils.isNull((String) mInCityValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择所在城市");

            }else if (Utils.isNull((String) mFirstTimeValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择首次上牌时间");

            }else if (Utils.isNull((String) mModelValueTextView.getText())){

                Utils.toastUtil.showToast(this,"请选择车型");

            }else if (Utils.isNull(String.valueOf(mMillonEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写表显历程");

            }else if (Utils.isNull(String.valueOf(mPriceEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写价格");

            }else if (Utils.isNull(String.valueOf(mFirstPayEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写首付");

            }else if (Utils.isNull(String.valueOf(mExplainPayEditView.getText()))){

                Utils.toastUtil.showToast(this,"请填写补充说明");

            }else{

                // Edit action; configRequest appends mCarId as "id".
                configRequest("set");

            }

        }

    }

    /**
     * Copies the form state into request fields. Images are added only when picked and warranty
     * only when chosen, while license and age are always sent from mFirstTime and mAge. It uses
     * the same keys that the fetch branch of configRequest reads back, so renaming one side breaks
     * the round trip.
     */
    private void add(Request<String> request){

        if (!Utils.isNull(mImg1)) {
            /** 车辆左前45度照片 */
            request.add("labove",mImg1);
        }
        if (!Utils.isNull(mImg2)) {
            /** 车辆右后45度照片 */
            request.add("rback",mImg2);
        }
        if (!Utils.isNull(mImg3)) {
            /** 车辆方向盘及仪表照片 */
            request.add("steering",mImg3);
        }
        if (!Utils.isNull(mImg4)) {
            /** 车辆左前门照片 */
            request.add("above",mImg4);
        }
        if (!Utils.isNull(mImg5)) {
            /** 车辆左后门照片 */
            request.add("back",mImg5);
        }
        if (!Utils.isNull(mImg6)) {
            /** 车辆后备箱照片 */
            request.add("trunk",mImg6);
        }
        if (!Utils.isNull(mImg7)) {
            /** 车辆发动机舱照片 */
            request.add("motor",mImg7);
        }

        // "brief" carries the style text and "head" the manual/automatic choice.
        request.add("brand",String.valueOf(mBrandValueTextView.getText()));

        request.add("model",String.valueOf(mModelValueTextView.getText()));

        request.add("brief",String.valueOf(mStyleValueTextView.getText()));

        request.add("volume",String.valueOf(mSizeValueTextView.getText()));

        request.add("head",String.valueOf(mTypeValueTextView.getText()));

        request.add("ownership",String.valueOf(mAddressValueTextView.getText()));

        request.add("place",String.valueOf(mInCityValueTextView.getText()));

        request.add("mileage",String.valueOf(mMillonEditView.getText()));

        request.add("price",String.valueOf(mPriceEditView.getText()));

        request.add("payment",String.valueOf(mFirstPayEditView.getText()));

        request.add("remark",String.valueOf(mExplainPayEditView.getText()));

        // mFirstTime holds either the zero-padded date from display() or the raw license string
        // from a fetched listing.
        request.add("license",mFirstTime);

        if (!Utils.isNull(mProtect)) {
            request.add("warranty",mProtect);
        }

        // mAge holds "6" for cars older than five years, and otherwise the derived year count.
        request.add("age",mAge);

    }

    /**
     * One POST endpoint serves three actions named in "ww". "release" sends the full form, "set"
     * sends the form plus the id, and any other action (here "carcshj") sends only the id to fetch
     * a listing. The anonymous listener closes over action to choose how to parse the reply.
     */
    private void configRequest(final String action){

        Request<String> request = NoHttp.createStringRequest("http://app.server.example/su/jiekou/index.php", RequestMethod.POST);

        request.add("ww",action);

        if (action.equals("release")) {

            add(request);

        }else if(action.equals("set")){

            add(request);

            request.add("id",mCarId);

        }else{
            request.add("id",mCarId);
        }

        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // Progress shown here is closed at the end of onSucceed or in onFailed.
                mProgress.show();

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                Headers headers = response.getHeaders();

                // A reply that is not 200 skips all parsing and only closes the progress dialog.
                if (headers.getResponseCode() == 200) {

                    String result = response.get();

                    if (action.equals("carcshj")) {

                        try {
                            // The fetch reply is a JSON array and only its first object is used;
                            // an empty array throws JSONException into the catch below.
                            JSONArray jsonArray = new JSONArray(result);

                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // Stored photos are file names appended to the upload base URL. They
                            // are only displayed and are not loaded into mImg1..7, so an edit
                            // sends only the photos picked again.
                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("labove"),mLeftBefore45ImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("rback"),mRightBehind45ImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("steering"),mDiskImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("above"),mLeftBeforeImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("back"),mLeftBehindImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("trunk"),mBehindImageView);

                            ImageLoader.getInstance().displayImage("http://app.server.example/su/Public/Uploads/"+jsonObject.getString("motor"),mStartImageView);

                            mBrandValueTextView.setText(jsonObject.getString("brand"));

                            mStyleValueTextView.setText(jsonObject.getString("brief"));

                            mFirstTimeValueTextView.setText(jsonObject.getString("license"));

                            // Kept so that add() sends the stored license unchanged if the date is
                            // never re-picked.
                            mFirstTime = jsonObject.getString("license");

                            mSizeValueTextView.setText(jsonObject.getString("volume"));

                            mTypeValueTextView.setText(jsonObject.getString("head"));

                            mAddressValueTextView.setText(jsonObject.getString("ownership"));

                            mInCityValueTextView.setText(jsonObject.getString("place"));

                            mModelValueTextView.setText(jsonObject.getString("model"));

                            mMillonEditView.setText(jsonObject.getString("mileage"));

                            mPriceEditView.setText(jsonObject.getString("price"));

                            mFirstPayEditView.setText(jsonObject.getString("payment"));

                            mExplainPayEditView.setText(jsonObject.getString("remark"));

                            String age = jsonObject.getString("age");

                            // Stored raw, so a saved value of 6 or more is sent back as it came.
                            mAge = age;

                            // Example: age "3" shows "3年以内" and "7" shows "5年以上". A non-numeric
                            // value throws NumberFormatException, which is caught below.
                            if (Integer.parseInt(age) >= 6) {
                                mCarAgeValueTextView.setText("5年以上");
                            } else {
                                mCarAgeValueTextView.setText(age+"年以内");
                            }


                            // The month strings "3个月", "6个月" and "12个月" select the matching image,
                            // and any other value selects the no-warranty image. mProtect is not
                            // set here, so add() omits warranty unless an image is tapped again.
                            if (jsonObject.getString("warranty").equals("3个月")) {

                                selected(mThreeImageView,mNoImageView,mSixImageView,mTwelveImageView);

                            } else if (jsonObject.getString("warranty").equals("6个月")) {

                                selected(mSixImageView,mThreeImageView,mNoImageView,mTwelveImageView);

                            } else if (jsonObject.getString("warranty").equals("12个月")) {

                                selected(mTwelveImageView,mSixImageView,mThreeImageView,mNoImageView);

                            } else {

                                selected(mNoImageView,mTwelveImageView,mSixImageView,mThreeImageView);

                            }


                        } catch (JSONException | NumberFormatException e) {
                            // A parse failure can leave the fields partly filled; the user only
                            // sees the load-failure toast.
                            e.printStackTrace();
                            Utils.toastUtil.showToast(getApplicationContext(),"加载失败");
                        }


                    } else {

                        // Release and set replies are a single object parsed with fastjson, and a
                        // "return" equal to "1" means success.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

                        if (jsonObject.getString("return").equals("1")) {

                            if (action.equals("set")) {

                                Utils.toastUtil.showToast(getApplicationContext(),"修改成功");

                                // Clears edit mode before the screen finishes.
                                mCarId = "";

                            } else {

                                Utils.toastUtil.showToast(getApplicationContext(),"发布成功");

                                // Sets a shared flag on the App singleton after a successful
                                // release.
                                App.getInstance().mPublish="1";

                            }

                            // The screen reports RESULT_OK and closes only on success; on failure
                            // the form stays open so the user can retry.
                            setResult(RESULT_OK);
                            finish();

                        } else {

                            if (action.equals("set")) {

                                Utils.toastUtil.showToast(getApplicationContext(),"修改失败");

                            } else {

                                Utils.toastUtil.showToast(getApplicationContext(),"发布失败");

                            }

                        }

                    }

                }

                // Runs for both 200 and non-200 replies.
                mProgress.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {

                // A failed request only hides the progress dialog, with no message to the user.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * 初始化GridView
     */
    private void initGridView(){

        // Names from the publishCar string array are paired by index with the drawables, so every
        // name needs a picture at the same position.
        String [] datas = getResources().getStringArray(R.array.publishCar);

        Integer [] imgs = new Integer[]{R.drawable.zuoqian,R.drawable.youhou,R.drawable.fangxiangpan,R.drawable.zuoqian,
                                        R.drawable.zuohoumen,R.drawable.houbeixiang,R.drawable.fadongjicang};

        // The capacity of 7 matches the seven entries in imgs.
        ArrayList<PublishCarModel> publishCarModels = new ArrayList<>(7);

        for (int i = 0;i<datas.length;i++){

            PublishCarModel publishCarModel = new PublishCarModel();

            publishCarModel.name = datas[i];
            publishCarModel.img = imgs[i];

            publishCarModels.add(publishCarModel);

        }

        publishCarAdapter = new PublishCarAdapter(getApplicationContext(),R.layout.item_publish_car,publishCarModels);

        mGridView.setAdapter(publishCarAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



            }
        });

    }

    //单选框行为
    private void selected(ImageView imageView,ImageView imageView1,ImageView imageView2,ImageView imageView3){

        // Radio-group behaviour: the first argument becomes selected and the other three are
        // cleared, so callers pass the chosen view first and the rest in any order.
        imageView.setSelected(true);
        imageView1.setSelected(false);
        imageView2.setSelected(false);
        imageView3.setSelected(false);

    }

    /**
     * 点击创建事件，创建日期对话框
     */
    @Override
    protected Dialog onCreateDialog(int id){

        Dialog dialog = null;

        // Any id other than DATE_DIALOG returns null.
        switch (id){
            case DATE_DIALOG:
                // The picker opens on mYear, mMonth and mDay, which onCreate set to today.
                dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
        }

        return dialog;

    }

    //更新时间事件
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Stores the picked date, then display() derives the label, mFirstTime and the car age
            // from it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    private void createCameraTempFile(Bundle savedInstanceState) {
        // Reuses a file saved under the key "mTempFile", so the path survives recreation.
        // Otherwise it creates a new name from the current milliseconds under the external storage
        // "image" folder.
        if (savedInstanceState != null && savedInstanceState.containsKey("mTempFile")) {
            mTempFile = (File) savedInstanceState.getSerializable("mTempFile");
        } else {
            // checkDirPath creates the folder if it is absent before the File is built.
            mTempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    //检查文件的存储路径是否存在
    private static String checkDirPath(String dirPath) {
        // An empty path returns "" without touching the file system. Otherwise missing directories
        // are created with mkdirs, whose result is not checked, and the path is returned
        // unchanged.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    private void dialogPhoto(ImageView imageView){

        // Records which slot view will receive the preview, then shows the gallery/camera/cancel
        // sheet in the shared alertDialog.
        addPhotoImageView = imageView;

        alertDialog = new AlertDialog.Builder(this).create();

        // show() comes before window.setContentView because AlertDialog installs its own content
        // when first shown, which would replace a layout set earlier.
        alertDialog.show();

        // Clearing FLAG_ALT_FOCUSABLE_IM lets input fields in the custom layout bring up the soft
        // keyboard, which an AlertDialog with a plain layout otherwise blocks.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //将dialog旁的边角消除

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_photo);

        //相册按钮
        TextView takePhoto = (TextView) window.findViewById(R.id.dialog_photo_takeTextView);

        //相机按钮
        TextView carema = (TextView) window.findViewById(R.id.dialog_photo_carema_numTextView);

        //取消按钮
        TextView mCancel = (TextView) window.findViewById(R.id.dialog_photo_cancelTextView);

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sheet stays open after this tap; onActivityResult closes it once a picture
                // comes back.
                pickImage();

            }
        });

        carema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takePhoto();
            }
        });

        //取消Dialog
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }


    private void pickImage(){

        // mTag 1 lets a permission grant resume the gallery flow. On API 23 and above, storage
        // write permission is requested first if missing; below 23 the start is direct.
        mTag = 1;

        if (Build.VERSION.SDK_INT >= 23 ) {
            int check = ContextCompat.checkSelfPermission(this,WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
            }else{
                mPhotographDispose.startPhoto();
            }
        }else{

            mPhotographDispose.startPhoto();
        }

    }

    private void takePhoto(){

        // Same pattern for the camera flow, with mTag 2 and a check on CAMERA only.
        mTag = 2;

        if (Build.VERSION.SDK_INT >= 23 ) {
            int check = ContextCompat.checkSelfPermission(this,CAMERA);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{CAMERA},NEED_CAMERA);
            }else{
                mPhotographDispose.startCamera();
            }
        }else{
            mPhotographDispose.startCamera();
        }

    }

    /**
     * 时间显示
     */
    public void display(){

        // The label uses the unpadded 1-based month and day plus a trailing space, while
        // mFirstTime pads both to two digits. Example: mMonth 2 and mDay 5 give a label ending
        // "-3-5 " and an mFirstTime ending "-03-05".
        mFirstTimeValueTextView.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));

        String mMon,mD,mY;

        //mMonth从0开始，补零判断按加1后的月份
        if(mMonth + 1 < 10){

            // Both branches overwrite mMonth with the 1-based month, so after display() runs it no
            // longer holds the Calendar index.
            mMonth = mMonth+1;
            mMon = String.valueOf(mMonth);
            mMon = "0"+mMon;

        }else{
            mMonth = mMonth+1;
            mMon = String.valueOf(mMonth);
        }

        mD = String.valueOf(mDay);

        if(mDay < 10){
            mD = "0"+mD;
        }

        mY = String.valueOf(mYear);

        mFirstTime = mY+"-"+mMon+"-"+mD;

        // Car age comes from the label text through Utils.dataReturn, and its result is parsed as
        // an int below.
        mAge = String.valueOf(mFirstTimeValueTextView.getText());

        String age = Utils.dataReturn(mAge);

        // Ages above 5 are stored as "6", which the fetch branch shows as "5年以上"; for example 8
        // becomes "6" while 2 stays "2".
        if (Integer.parseInt(age) > 5) {

            mCarAgeValueTextView.setText("5年以上");

            mAge = "6";

        } else {

            mCarAgeValueTextView.setText(age+"年以内");

            mAge = age;
        }

    }

    /**
     * 跳转保修商界面
     * @param type
     */
    private void toSeller(int type){

        Intent intent = new Intent();
        intent.setClass(this,WarrantSellerActivity.class);
        // The type argument is used directly as the request code.
        startActivityForResult(intent,type);
    }

    /**
     * 跳转排量界面
     */
    private void toSize(){

        Intent intent = new Intent();
        intent.setClass(this,CarSizeActivity.class);
        // Request code 6 matches the size case in onActivityResult.
        startActivityForResult(intent,6);

    }

    /**
     * 跳转城市选择界面
     * @param type
     */
    private void toCityChoice(String type){

        Intent intent = new Intent();
        intent.setClass(this,CityChoiceActivity.class);

        // Only "address" uses code 3 (ownership); any other string uses code 4 (current city).
        if (type.equals("address")){

            startActivityForResult(intent,3);

        }else{

            startActivityForResult(intent,4);

        }

    }

    /**
     * 汽车款式
     */
    private void dialogCarStyle(){

        alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.show();

        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //将dialog旁的边角消除

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_car_style);

        TextView mConfirm = (TextView) window.findViewById(R.id.dialog_car_style_confirm_confirmButton);

        TextView mCancel = (TextView) window.findViewById(R.id.dialog_car_style_confirm_cancelButton);

        final EditText mEdit = (EditText) window.findViewById(R.id.dialog_car_style_contentEditText);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String edit = String.valueOf(mEdit.getText());

                // Empty input keeps the previous style, and confirm closes the dialog either way.
                if (!Utils.isNull(edit)){

                    mStyleValueTextView.setText(edit);
                }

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

    /**
     * 汽车车型
     */
    private void dialogCarModel(){

        alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.show();

        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //将dialog旁的边角消除

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_car_model);

        TextView mCancel = (TextView) window.findViewById(R.id.dialog_car_model_cancelTextView);

        TextView mOther = (TextView) window.findViewById(R.id.dialog_car_model_otherTextView);

        TextView mRun = (TextView) window.findViewById(R.id.dialog_car_model_runTextView);

        TextView mBread = (TextView) window.findViewById(R.id.dialog_car_model_breadTextView);

        TextView mMpv = (TextView) window.findViewById(R.id.dialog_car_model_mpvTextView);

        TextView mSuv = (TextView) window.findViewById(R.id.dialog_car_model_suvTextView);

        TextView mBig = (TextView) window.findViewById(R.id.dialog_car_model_bigTextView);

        TextView mMiddle = (TextView) window.findViewById(R.id.dialog_car_model_middleTextView);

        TextView mSmall = (TextView) window.findViewById(R.id.dialog_car_model_smallTextView);

        // Each option writes its fixed label into the model row and closes the dialog; cancel only
        // closes it.
        setCarModel(mOther,"其他车型");

        setCarModel(mRun,"跑车");

        setCarModel(mBread,"面包车");

        setCarModel(mMpv,"MPV");

        setCarModel(mSuv,"SUV");

        setCarModel(mBig,"中大型车");

        setCarModel(mMiddle,"中型车");

        setCarModel(mSmall,"小型车");

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

    }

    private void setCarModel(TextView textView,final String value){

        // The value is captured as final so that the listener can write it into the model row
        // later.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mModelValueTextView.setText(value);

                alertDialog.dismiss();

            }
        });

    }

    /**
     * 汽车类别
     */
    private void dialogCarType(){

        alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.show();

        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //将dialog旁的边角消除

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.dialog_car_type);

        TextView mHead = (TextView) window.findViewById(R.id.dialog_category_headTextView);

        TextView mAuto = (TextView) window.findViewById(R.id.dialog_category_autoTextView);

        TextView mCancel = (TextView) window.findViewById(R.id.dialog_category_calcelTextView);

        mAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the label to automatic; the other option below sets manual.
                mTypeValueTextView.setText("自动");

                alertDialog.dismiss();

            }
        });

        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTypeValueTextView.setText("手动");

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

    /**
     * 跳转汽车品牌界面
     */
    private void toBrand(){

        Intent intent = new Intent();
        intent.setClass(this,BrandNavigationActivity.class);
        // Request code 5 matches the brand case in onActivityResult.
        startActivityForResult(intent,5);

    }

    @Override
    public void getPhotographData(File file) {

        //当file不为null的时候对Bitmap进行处理
        if (file != null){

            // The upload copy is scaled with 200x200 bounds before Base64 encoding, so the request
            // stays small. The preview below is decoded separately from the file with factor 2.
            Bitmap bitmap = Utils.equalRatioScale(file.getPath(),200,200);

            // A choice outside "1"–"7" leaves every mImg field unchanged, though the preview is
            // still set.
            if (choice.equals("1")){

                mImg1 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("2")){

                mImg2 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("3")){

                mImg3 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("4")){

                mImg4 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("5")){

                mImg5 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("6")){

                mImg6 = Utils.Bitmap2StrByBase64(bitmap);

            }else if (choice.equals("7")){

                mImg7 = Utils.Bitmap2StrByBase64(bitmap);

            }

            addPhotoImageView.setImageBitmap(ImageDispose.acquireBitmap(file.getPath(),2));

        }

        // Cleared after each result; dialogPhoto sets it again before the next pick.
        addPhotoImageView = null;

        // Closes the progress dialog that onActivityResult showed for the photo result.
        mProgress.cancel();

    }
}
