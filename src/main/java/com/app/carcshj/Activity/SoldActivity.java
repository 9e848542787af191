/*
 * Lists sold cars fetched from the server with "ww" set to "yishou", and shows a cumulative sales
 * total above the list. onCreate sets up the RecyclerView with a SoldAdapter and a tap handler,
 * then calls soldRequest once. The reply is a JSON array, and each element becomes a CarModel with
 * brand, brief, time and id. Tapping a row opens CarDetailActivity with that car's id.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Adapter.SoldAdapter;
import com.app.carcshj.Model.CarModel;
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

public class SoldActivity extends BaseActivity {


    ImageView mBackImageView;
    RecyclerView mRecyclerView;
    /**
     * The click handler indexes its data list by touch position, so the rows must stay in the
     * order the array was parsed.
     */
    SoldAdapter soldAdapter;
    TextView allTextView;
    private CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sold);

        // Created before it is attached to the RecyclerView and before soldRequest fills it.
        soldAdapter = new SoldAdapter(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_soldRecyclerView);
        mBackImageView=(ImageView) findViewById(R.id.activity_sold_backImageView);
        allTextView = (TextView) findViewById(R.id.activity_sold_allTextView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(soldAdapter);
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CarDetailActivity.class);
                        // The id here is the "id" string parsed for that row.
                        intent.putExtra("carId",soldAdapter.data.get(position).id);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int posotion) {
                        Log.d("", "onLongClick position : " + posotion);
                    }
                })
        );

        mBackImageView.setOnClickListener(this);

        // Must exist before soldRequest, because the request's onStart shows it.
        mProgress=new CustomProgressDialog(this);

        soldRequest();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sold_backImageView:
                onBackPressed();
                break;
        }
    }

    private void soldRequest() {
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww","yishou");

        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                Headers headers = response.getHeaders();

                // Any code other than 200 skips parsing, so the list and the total label stay as
                // laid out.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    List<CarModel> carModels = new ArrayList<>();

                    try {

                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            CarModel carModel =new CarModel();
                            carModel.brand = jsonObject.getString("brand");
                            carModel.brief = jsonObject.getString("brief");
                            carModel.time = jsonObject.getString("time");
                            carModel.id = jsonObject.getString("id");
                            carModels.add(carModel);

                            // The total is read from the first element's "all" only; later
                            // elements' values are ignored, and an empty array leaves the label
                            // unchanged.
                            if (i == 0)
                                allTextView.setText("累计销售额统计("+jsonObject.getString("all") +"万元)");
                        }

                        // Because these lines sit inside the try, one bad element means nothing is
                        // added. For example, a failure at element 4 discards elements 0 to 3 as
                        // well.
                        soldAdapter.data.addAll(carModels);
                        soldAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The failure toast uses the application context, not the activity.
                        Utils.toastUtil.showToast(getApplicationContext(), "加载失败");
                    }
                }
                // Runs after both the 200 and the non-200 paths, so the dialog never stays up
                // after a reply.
                mProgress.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request only hides the dialog, and the list stays empty.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

}
