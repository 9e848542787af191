/*
 * Lists the user's cars that are on sale and lets the user take one off sale, open its detail page
 * or open it for editing. onSaleRequest is the single server call. With ww=zaishou it loads
 * CarModel rows into OnSaleAdapter. With ww=xiajia it posts the id, remark and price that the row
 * click and dialogOffCar stored in mIdValue, mRemarkValue and mPriceValue. A successful take-down
 * adjusts the shared counters in App, clears the adapter and reloads with zaishou. Row clicks
 * reach onClick because the adapter is given this activity as its listener, and the clicked view's
 * tag picks the action.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Adapter.OnSaleAdapter;
import com.app.carcshj.Model.CarModel;
import com.app.carcshj.Other.App;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OnSaleActivity extends BaseActivity {
    OnSaleAdapter onSaleAdapter;
    RecyclerView mRecyclerView;
    ImageView mBackImageView;
    private CustomProgressDialog mProgress;
    /**
     * Kept as a field so the onSaleRequest callback can dismiss the take-down dialog after the
     * server replies.
     */
    public AlertDialog alertDialog;
    /**
     * All three must be set before onSaleRequest("xiajia") runs. mIdValue comes from the row click
     * and the other two from the dialog's confirm button. onSaleRequest reads them as request
     * parameters instead of taking them as arguments.
     */
    public String mPriceValue,mRemarkValue,mIdValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsale);
        onSaleAdapter = new OnSaleAdapter(this);
        // Row views forward their clicks to this activity; without this line the take-down, detail
        // and edit actions in onClick never fire.
        onSaleAdapter.onClickListener=this;
        mRecyclerView=(RecyclerView)findViewById(R.id.activity_onsaleRecyclerView);
        mBackImageView=(ImageView)findViewById(R.id.activity_on_sale_backImageView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(onSaleAdapter);
        mBackImageView.setOnClickListener(this);
        mProgress = new CustomProgressDialog(this);
        // Initial load of the list; later reloads happen only after a successful take-down.
        onSaleRequest("zaishou");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_on_sale_backImageView:
                onBackPressed();
                break;
            default:
                // Any view other than the back arrow is treated as a list row. Its tags give the
                // action type and the row's index into onSaleAdapter.data.
                int viewType = Utils.getViewTypeIntegerOfTag(v);
                final int position = Utils.getPositionOfTag(v);
                switch (viewType) {
                    // Type 1 stores the car id first, because dialogOffCar's confirm handler later
                    // sends mIdValue with the take-down request.
                    case 1:
                        Utils.toastUtil.showToast(this, onSaleAdapter.data.get(position).brand);
                        mIdValue=onSaleAdapter.data.get(position).id;
                        dialogOffCar();
                        break;
                    // Types 2 and 3 both pass the row's car id as the carId extra, to
                    // CarDetailActivity and PublishCarActivity respectively.
                    case 2:
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CarDetailActivity.class);
                        intent.putExtra("carId", onSaleAdapter.data.get(position).id);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intentEdit = new Intent();
                        intentEdit.setClass(getApplicationContext(), PublishCarActivity.class);
                        intentEdit.putExtra("carId", onSaleAdapter.data.get(position).id);
                        startActivity(intentEdit);
                        break;

                    // Any other type falls back to BaseActivity's click handling.
                    default:
                        super.onClick(v);
                        break;
                }
                break;
        }
    }

    private void dialogOffCar(){
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditTexts in this
        // custom-content AlertDialog. The transparent background leaves only the inflated layout
        // visible.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_off_car);
        Button mCancel = (Button) window.findViewById(R.id.dialog_off_car_cancelButton);
        Button mConfirm = (Button) window.findViewById(R.id.dialog_off_car_confirmButton);
        final EditText mPrice=(EditText)window.findViewById(R.id.dialog_off_car_priceEditText);
        final EditText mRemark=(EditText)window.findViewById(R.id.dialog_off_car_remarkEditText);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into activity fields because onSaleRequest reads the remark and price
                // from there.
                mPriceValue=String.valueOf(mPrice.getText());
                mRemarkValue=String.valueOf(mRemark.getText());
                // Price is checked before remark, and the request is sent only when neither is
                // flagged by Utils.isNull. On a rejected entry a toast appears and the dialog
                // stays open.
                if (Utils.isNull(mPriceValue)){
                    Utils.toastUtil.showToast(getApplicationContext(),"请输入成交价格");
                }else {
                    if (Utils.isNull(mRemarkValue)){
                        Utils.toastUtil.showToast(getApplicationContext(),"请输入备忘信息");
                    }else {
                        onSaleRequest("xiajia");
                    }
                }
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
     * ww selects the operation. "xiajia" also adds id, beizhu and cheng from the fields set
     * earlier. Any other value, such as the "zaishou" load, sends ww alone and its reply is parsed
     * as a list.
     */
    private void onSaleRequest(final String ww) {
        final Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        if (ww.equals("xiajia")){
            req.add("id",mIdValue);
            req.add("beizhu",mRemarkValue);
            req.add("cheng",mPriceValue);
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
                    // A take-down reply is a JSON object whose "return" field is "1" on success.
                    // The list reply is a JSON array.
                    if (ww.equals("xiajia")) {
                        if (JSONObject.parseObject(result).getString("return").equals("1")) {
                            Utils.toastUtil.showToast(getApplicationContext(), "下架成功");
                            // App keeps the counts as strings, so each is parsed, stepped and
                            // stored back. For example, mZai "5" and mYi "2" become "4" and "3".
                            int zai=Integer.parseInt(App.getInstance().mZai);--zai;App.getInstance().mZai=String.valueOf(zai);
                            int yi=Integer.parseInt(App.getInstance().mYi); ++yi; App.getInstance().mYi=String.valueOf(yi);
                            // The list branch appends with addAll, so clearing before the reload
                            // is what stops every row from appearing twice.
                            onSaleAdapter.data.clear();
                            onSaleRequest("zaishou");
                        } else {
                            Utils.toastUtil.showToast(getApplicationContext(), "下架失败");
                        }
                        // Dismissed whatever "return" holds, so after a failed take-down the
                        // values must be entered again.
                        alertDialog.dismiss();
                    }else {
                        List<CarModel> carModels=new ArrayList<>();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(result);
                            // Each element needs brand, brief, time and id. One missing field
                            // throws JSONException and nothing from this reply is added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CarModel carModel=new CarModel();
                                carModel.brand=jsonObject.getString("brand");
                                carModel.brief=jsonObject.getString("brief");
                                carModel.time=jsonObject.getString("time");
                                carModel.id=jsonObject.getString("id");

                                carModels.add(carModel);
                            }
                            onSaleAdapter.data.addAll(carModels);
                            onSaleAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.toastUtil.showToast(getApplicationContext(), "加载失败");
                        }
                    }
                }
                // Dismissed on every success callback, whether or not the status was 200 or
                // parsing worked.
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
