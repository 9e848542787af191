/*
 * Filter screen that gathers car search criteria and returns them to its caller as Intent extras.
 * Each criterion is a String field that starts at "0" and is changed by its own control. The price
 * seek bar sets the price bounds, three grids set model, age and mileage, CarSizeActivity's result
 * sets volume, and a dialog sets the gearbox. Pressing confirm runs submit, which normalises the
 * model value, puts all ten fields into the result with RESULT_OK and finishes. Place, brand and
 * warranty have no control here, so they always return "0".
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.carcshj.Adapter.SearchCarAgeAdapter;
import com.app.carcshj.Adapter.SearchCarMillionAdapter;
import com.app.carcshj.Adapter.SearchCarModelAdapter;
import com.app.carcshj.Model.PublishCarModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.MyGridView;
import com.app.carcshj.Utils.SeekBarPressure;

import java.util.ArrayList;

/**
 * 筛选
 */

public class ScreenCarActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackImageView;
    RelativeLayout mSizeRelativeLayout, mTypeRelativeLayout;
    MyGridView carModelGridView, carAgeGridView, carMillionGridView;
    TextView mStartPriceTextView, mEndPriceTextView;
    TextView mSizeValueTextView, mTypeValueTextView, mConfirmTextView;
    SeekBarPressure seekBarPressures;
    /**
     * Holds only the most recently opened gearbox dialog; the dialog's button listeners dismiss
     * through this field.
     */
    public AlertDialog alertDialog;

    /**
     * True while the price thumb is being dragged, between onProgressBefore and onProgressAfter.
     */
    boolean isScreen;
    //筛选条件
    String mModel = "0";     //车型
    String mPlace = "0";     //地区
    String mBrand = "0";     //品牌
    String mAprice = "0";    //价格下限
    String mZprice = "0";    //价格上限
    String mAge = "0";       //车龄
    String mMileage = "0";   //公里数
    String mVolume = "0";    //排量
    String mHead = "0";       //变速箱

    String mWarranty = "0";   //保修

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_car);
        mBackImageView = (ImageView) findViewById(R.id.activity_screen_car_backImageView);
        carModelGridView = (MyGridView) findViewById(R.id.activity_screen_car_car_modelGridView);
        carAgeGridView = (MyGridView) findViewById(R.id.activity_screen_car_ageGridView);
        carMillionGridView = (MyGridView) findViewById(R.id.activity_screen_car_millionGridView);
        mStartPriceTextView = (TextView) findViewById(R.id.activity_screen_carStartPriceTextView);
        mEndPriceTextView = (TextView) findViewById(R.id.activity_screen_carEndPriceTextView);
        mSizeValueTextView = (TextView) findViewById(R.id.activity_screen_car_size_valueTextView);
        mTypeValueTextView = (TextView) findViewById(R.id.activity_screen_car_type_valueTextView);
        mConfirmTextView = (TextView) findViewById(R.id.activity_screen_car_confirmTextView);
        mSizeRelativeLayout = (RelativeLayout) findViewById(R.id.activity_screen_carSizeRelativeLayout);
        mTypeRelativeLayout = (RelativeLayout) findViewById(R.id.activity_screen_car_typeRelativeLayout);

        mBackImageView.setOnClickListener(this);
        mSizeRelativeLayout.setOnClickListener(this);
        mTypeRelativeLayout.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);

        seekBarPressures = (SeekBarPressure) findViewById(R.id.seekbar);
        seekBarPressures.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressBefore() {
                isScreen = true;
            }

            @Override
            public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
                mStartPriceTextView.setText(""
                        + (int) progressLow);
                // Both bounds are truncated toward zero before storing, so a progress of 12.7 is
                // sent as "12"; the start label uses the same truncation.
                int low = new Double(progressLow).intValue();
                int high = new Double(progressHigh).intValue();
                mAprice = String.valueOf(low);
                mZprice = String.valueOf(high);
                // With the high thumb at exactly 48 the end label reads 不限 (no limit), and mZprice
                // goes back to "0", the value for no upper bound.
                if (progressHigh == 48) {
                    mEndPriceTextView.setText("不限");
                    mZprice = "0";
                } else {
                    mEndPriceTextView.setText(""
                            + (int) progressHigh);
                }
            }

            @Override
            public void onProgressAfter() {
                isScreen = false;
            }
        });

        // Until the user taps a grid item, model, age and mileage stay "0".
        initCarModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_screen_car_backImageView:
                onBackPressed();
                break;
            case R.id.activity_screen_carSizeRelativeLayout:
                toSize();
                break;
            case R.id.activity_screen_car_typeRelativeLayout:
                dialogCarType();
                break;
            case R.id.activity_screen_car_confirmTextView:
                submit();
                break;
        }
    }
    private void submit() {
        Intent intent = new Intent();
        // The grid label 不限 (no limit) is sent as "0" and 其他 (other) as 其他车型. The field itself is
        // rewritten, so the mapped value remains if submit runs again.
        if (mModel.equals("不限") ) mModel = "0";
        if ( mModel.equals("其他")) mModel = "其他车型";
        intent.putExtra("model", mModel);
        intent.putExtra("place", mPlace);
        intent.putExtra("brand", mBrand);
        intent.putExtra("aprice", mAprice);
        intent.putExtra("zprice", mZprice);
        intent.putExtra("age", mAge);
        intent.putExtra("mileage", mMileage);
        intent.putExtra("volume", mVolume);
        intent.putExtra("head", mHead);
        intent.putExtra("warranty", mWarranty);
        // The caller receives every criterion as a String extra under the keys model, place,
        // brand, aprice, zprice, age, mileage, volume, head and warranty.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the one toSize uses, is handled; a cancelled result leaves the
        // previous volume and label unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    mSizeValueTextView.setText(data
                            .getStringExtra("size"));
                    // The same "size" extra both labels the row and becomes the volume filter, so
                    // what is shown is exactly what is sent.
                    mVolume = data
                            .getStringExtra("size");
                }
                break;
        }
    }

    void toSize() {
        Intent intent = new Intent();
        intent.setClass(this, CarSizeActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 选择变速箱对话框
     */
    private void dialogCarType() {
        // A new dialog is built on every open and replaces the field's reference.
        alertDialog = new AlertDialog.Builder(this).create();
        // Shown before setContentView because an AlertDialog installs its own layout when first
        // shown, which would replace a layout set earlier. Clearing FLAG_ALT_FOCUSABLE_IM lets the
        // window work with the input method, and the transparent ColorDrawable lets the custom
        // layout supply its own background.
        alertDialog.show();
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_car_type);
        TextView mHeadValue = (TextView) window
                .findViewById(R.id.dialog_category_headTextView);
        TextView mAuto = (TextView) window
                .findViewById(R.id.dialog_category_autoTextView);
        TextView mCancel = (TextView) window
                .findViewById(R.id.dialog_category_calcelTextView);

        // Each choice writes the same word to the label and to mHead, so the gearbox filter is
        // sent as 自动 (automatic) or 手动 (manual); cancel leaves both unchanged.
        mAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeValueTextView.setText("自动");
                mHead = "自动";
                alertDialog.dismiss();
            }
        });

        mHeadValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeValueTextView.setText("手动");
                mHead = "手动";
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
     * Builds the model grid from the carModel string array with a fixed image per position, then
     * wires the age and mileage grids from their own arrays.
     */
    private void initCarModel() {
        View view = getLayoutInflater().inflate(R.layout.head_choice_city, null);
        GridView gridView = (GridView) view.findViewById(R.id.head_choice_cityMyGirdView);
        String[] datas = getResources().getStringArray(R.array.carModel);

        // The carModel array must have at least nine entries, or the fixed writes below throw;
        // entries past the ninth keep image id 0.
        int[] imgs = new int[datas.length];
        imgs[0] = R.drawable.buxian;
        imgs[1] = R.drawable.suv;
        imgs[2] = R.drawable.mpv;
        imgs[3] = R.drawable.xiaoxing;
        imgs[4] = R.drawable.zhongxing;
        imgs[5] = R.drawable.qita;
        imgs[6] = R.drawable.mianbao;
        imgs[7] = R.drawable.paoche;
        imgs[8] = R.drawable.qita;


        ArrayList<PublishCarModel> carModelList = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            PublishCarModel publishCarModel = new PublishCarModel();
            publishCarModel.name = datas[i];
            publishCarModel.img = imgs[i];
            carModelList.add(publishCarModel);
        }
        final SearchCarModelAdapter adapter = new SearchCarModelAdapter(getApplicationContext(), R.layout.item_search_carmodel, carModelList);
        carModelGridView.setAdapter(adapter);
        carModelGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // Each grid tap stores the item's text as the criterion, passes the position to
                // the adapter's setSeclection and redraws the grid.
                mModel = adapter.getItem(position).name;
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
            }
        });

        String[] ageDates = getResources().getStringArray(R.array.carage);
        final SearchCarAgeAdapter searchCarAgeAdapter = new SearchCarAgeAdapter(getApplicationContext(), R.layout.item_search_car_age, ageDates);
        carAgeGridView.setAdapter(searchCarAgeAdapter);
        carAgeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Age and mileage likewise send the displayed array text itself, not a position
                // index.
                mAge = searchCarAgeAdapter.getItem(position);
                searchCarAgeAdapter.setSeclection(position);
                searchCarAgeAdapter.notifyDataSetChanged();
            }
        });

        String[] millionDates = getResources().getStringArray(R.array.carmillion);
        final SearchCarMillionAdapter searchCarMillionAdapter = new SearchCarMillionAdapter(getApplicationContext(), R.layout.item_search_car_age, millionDates);
        carMillionGridView.setAdapter(searchCarMillionAdapter);
        carMillionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMileage = searchCarMillionAdapter.getItem(position);
                searchCarMillionAdapter.setSeclection(position);
                searchCarMillionAdapter.notifyDataSetChanged();
            }
        });

    }
}
