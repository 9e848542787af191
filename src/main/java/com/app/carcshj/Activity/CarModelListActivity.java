/*
 * Lets the user pick a car series for the brand id passed in the "brandId" extra. onCreate wires a
 * vertical RecyclerView to CarModelAdapter and posts a "getclass" request. The server rows are
 * appended after two fixed entries, one for any series and one for other series, both with an
 * empty id. Tapping a row returns its name in the "carModelName" extra with RESULT_OK and closes
 * the screen; the id is not returned.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.app.carcshj.Adapter.CarModelAdapter;
import com.app.carcshj.Model.CarModelModel;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.RecyclerItemClickListener;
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
import org.json.JSONObject;

public class CarModelListActivity extends BaseActivity {

    ImageView mBackImageView;
    RecyclerView mRecyclerView;
    CarModelAdapter carModelAdapter;
    String mId;
    CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_list);

        mBackImageView = (ImageView) findViewById(R.id.activity_car_model_list_backImageView);

        carModelAdapter = new CarModelAdapter(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_car_model_listRecyclerView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(carModelAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("carModelName", carModelAdapter.data.get(position).name);
                setResult(RESULT_OK, intent);
                CarModelListActivity.this.finish();
            }

            @Override
            public void onLongClick(View view, int posotion) {
                // A long press only logs the position.
                Log.d("", "onLongClick position : " + posotion);
            }
        }));

        mProgress = new CustomProgressDialog(this);
        Intent intent = getIntent();
        mBackImageView.setOnClickListener(this);
        // Read before allCarModelRequest, which sends mId as the "id" parameter.
        mId = intent.getStringExtra("brandId");
        allCarModelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_car_model_list_backImageView:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    // 刷新车系列表
    private void allCarModelRequest() {
        Request<String> req = NoHttp.createStringRequest("http://app.carshop.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "getclass");
        req.add("id", mId);

        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Responses with a code other than 200 are ignored; the progress dialog is closed
                // either way.
                if (headers.getResponseCode() == 200) {// 请求成功。
                    String result = response.get();
                    // Rows collect in this local list first, so a JSONException partway through
                    // leaves the adapter unchanged.
                    List<CarModelModel> carModelModels = new ArrayList<CarModelModel>();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // The fixed entries are added only after the body parsed as an array.
                        CarModelModel carModelModel = new CarModelModel();
                        carModelModel.id = "";
                        carModelModel.name = "不限车系";
                        carModelModels.add(carModelModel);
                        CarModelModel otherModel = new CarModelModel();
                        otherModel.id = "";
                        otherModel.name = "其他车系";
                        carModelModels.add(otherModel);
                        // Each object maps "id" to id and "class" to name; for example, a 3-row
                        // reply gives 5 items in total.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CarModelModel rowModel = new CarModelModel();
                            rowModel.id = jsonObject.getString("id");
                            rowModel.name = jsonObject.getString("class");
                            carModelModels.add(rowModel);
                        }
                        // addAll appends, and this request runs once from onCreate, so the list is
                        // filled a single time.
                        carModelAdapter.data.addAll(carModelModels);
                        carModelAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(CarModelListActivity.this, "加载失败");
                    }
                }
                mProgress.dismiss(); // 手动关闭dialog
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mProgress.dismiss(); // 手动关闭dialog
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
