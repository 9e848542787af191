/*
 * Shows the result of a car search as two lists: cars that match the query, and the other cars the
 * server returns after them. onCreate gives each RecyclerView its own ResultAdapter and tap
 * handler. It then posts the "value" extra, together with App's mPlace, to the server. The reply
 * is a JSON array whose first element also carries a "num" count. The first num elements fill the
 * upper list, and any elements after them fill the lower one. Tapping a row in either list opens
 * CarDetailActivity with that row's id.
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

import com.app.carcshj.Adapter.ResultAdapter;
import com.app.carcshj.Model.SearchCarModel;
import com.app.carcshj.Other.App;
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

public class SearchResultActivity extends BaseActivity {


    ImageView mBackImageView;
    TextView mFindTextView;
    RecyclerView resultRecyclerView;
    /**
     * Backs the upper list; the click handler indexes its data list by touch position, so row
     * order must match the order onSucceed appended the models.
     */
    ResultAdapter resultAdapter;
    RecyclerView aroundRecyclerView;
    /**
     * A separate adapter instance for the lower list, so the two lists never share a data list.
     */
    ResultAdapter aroundAdapter;
    /**
     * Shown in onStart and dismissed in both onSucceed and onFailed, so it must exist before
     * resultRequest runs.
     */
    CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Created before resultRequest is called at the end of onCreate, because the request's
        // onStart shows it.
        mProgress=new CustomProgressDialog(this);

        mBackImageView = (ImageView) findViewById(R.id.activity_search_result_backImageView);
        mFindTextView = (TextView) findViewById(R.id.activity_search_result_findTextView);
        // Clicks go to this activity's onClick, which only handles the back image.
        mBackImageView.setOnClickListener(this);


        resultAdapter = new ResultAdapter(this);
        aroundAdapter = new ResultAdapter(this);


        resultRecyclerView = (RecyclerView) findViewById(R.id.activity_search_resultRecyclerView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        resultRecyclerView.setLayoutManager(linerLayoutManager);
        resultRecyclerView.setAdapter(resultAdapter);
        resultRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CarDetailActivity.class);
                        // The position comes from the touch listener and is used directly as an
                        // index into the adapter's data list, whose ids were parsed from each
                        // element's "id".
                        intent.putExtra("carId",resultAdapter.data.get(position).id);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int posotion) {
                        Log.d("", "onLongClick position : " + posotion);
                    }
                })
        );

        aroundRecyclerView = (RecyclerView) findViewById(R.id.activity_search_result_addressRecyclerView);
        LinearLayoutManager linerLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        aroundRecyclerView.setLayoutManager(linerLayoutManager1);
        aroundRecyclerView.setAdapter(aroundAdapter);
        aroundRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CarDetailActivity.class);
                        intent.putExtra("carId",aroundAdapter.data.get(position).id);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int posotion) {
                        Log.d("", "onLongClick position : " + posotion);
                    }
                })
        );

        // resultRequest is called only from here, so each activity instance fills its lists once.
        resultRequest(getIntent().getStringExtra("value"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_search_result_backImageView:
                onBackPressed();
                break;
        }
    }

    private void resultRequest(String value) {
        // POST with "ww" set to "sou", the query under "pins" and the stored place under "dao";
        // the literal 0 is passed as the request's what code.
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww","sou");
        req.add("pins", value);
        // mPlace is read at the moment the request is built, so it reflects whatever place App
        // holds when the screen opens.
        req.add("dao", App.getInstance().mPlace);

        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                Headers headers = response.getHeaders();

                // Only a 200 reply is parsed; any other code leaves both lists empty and goes
                // straight to dismissing the dialog.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    // The split point is set from element 0 before any comparison runs. With num
                    // "2" and five elements, indices 0 and 1 go to the results and 2 to 4 go to
                    // the around list; with num "0", every element goes to the around list.
                    Integer num = 0;
                    List<SearchCarModel> resultCarModels = new ArrayList<>();
                    List<SearchCarModel> aroundCarModels = new ArrayList<>();


                    try {

                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(i == 0) {
                                num = Integer.valueOf(jsonObject.getString("num"));
                                // The header shows the server's "num" string as given, not the
                                // size of either list.
                                mFindTextView.setText("——找到"+jsonObject.getString("num")+"条搜索结果——");
                            }

                            SearchCarModel searchCarModel = new SearchCarModel();
                            searchCarModel.brand = jsonObject.getString("brand");
                            searchCarModel.id = jsonObject.getString("id");
                            searchCarModel.volume = jsonObject.getString("volume");
                            searchCarModel.head = jsonObject.getString("head");
                            searchCarModel.brief = jsonObject.getString("brief");
                            searchCarModel.license = jsonObject.getString("license");
                            searchCarModel.payment = jsonObject.getString("payment");
                            searchCarModel.mileage = jsonObject.getString("mileage");
                            searchCarModel.price = jsonObject.getString("price");
                            searchCarModel.motor = jsonObject.getString("motor");

                            // the first "num" entries are matches, the rest are nearby cars
                            if (i >= num)
                                aroundCarModels.add(searchCarModel);
                            else
                                resultCarModels.add(searchCarModel);
                        }

                    } catch (JSONException e) {
                        // The model lists survive the exception, because they are appended to the
                        // adapters after this catch. If element 3 fails to parse, elements 0 to 2
                        // are still shown next to the failure toast.
                        e.printStackTrace();
                        Utils.toastUtil.showToast(SearchResultActivity.this, "加载失败");
                    }

                    // addAll appends and never clears, which is fine here only because the request
                    // runs once per activity.
                    resultAdapter.data.addAll(resultCarModels);
                    resultAdapter.notifyDataSetChanged();

                    aroundAdapter.data.addAll(aroundCarModels);
                    aroundAdapter.notifyDataSetChanged();
                }
                // Runs for every onSucceed, whether or not the code was 200, so a non-200 reply
                // does not leave the dialog on screen.
                mProgress.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request only hides the dialog; the lists stay empty and no toast is
                // shown.
                mProgress.dismiss();
            }

            // Left empty; the dialog is dismissed in onSucceed and onFailed instead.
            @Override
            public void onFinish(int what) {

            }
        });

    }
}
