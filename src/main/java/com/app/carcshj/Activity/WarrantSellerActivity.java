/*
 * Lets the user pick one seller from a list fetched with "ww" set to "guarantee", and returns the
 * choice to the caller. onCreate sets up the RecyclerView and adapter, then calls
 * warrantSellerRequest once. Each element of the returned JSON array becomes a WarrantSellerModel
 * with an id and a name. Tapping a row sets RESULT_OK with "sellerId" and "sellerName" extras and
 * closes the screen. A caller receives them in onActivityResult only if it started this activity
 * for a result.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.app.carcshj.Adapter.WarrantSellerAdapter;
import com.app.carcshj.Model.WarrantSellerModel;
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

public class WarrantSellerActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * The click handler reads both the id and the name from this adapter's data list at the tapped
     * position.
     */
    WarrantSellerAdapter warrantSellerAdapter;
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warrant_seller);

        // Created before warrantSellerRequest, whose onStart shows it.
        mProgress=new CustomProgressDialog(this);

        warrantSellerAdapter = new WarrantSellerAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_warrant_sellerRecyclerView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.setAdapter(warrantSellerAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        // Both extras come from the same row, so the returned id and name always
                        // belong together.
                        intent.putExtra("sellerId", warrantSellerAdapter.data.get(position).id);
                        intent.putExtra("sellerName", warrantSellerAdapter.data.get(position).name);
                        // The result is set before finish, so it is already in place when the
                        // caller's onActivityResult runs.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onLongClick(View view, int posotion) {
                        Log.d("", "onLongClick position : " + posotion);
                    }
                })
        );

        warrantSellerRequest();
    }

    private void warrantSellerRequest() {
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww","guarantee");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();

            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                Headers headers = response.getHeaders();

                // Only a 200 reply is parsed; otherwise the list stays empty and the dialog is
                // dismissed.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();

                    List<WarrantSellerModel> warrantSellerModels = new ArrayList<>();
                    try {

                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            WarrantSellerModel warrantSellerModel = new WarrantSellerModel();
                            warrantSellerModel.id = jsonObject.getString("id");
                            warrantSellerModel.name = jsonObject.getString("name");
                            // The list is filled in order from index 0, so index i always equals
                            // its current size and this insert acts as a plain append.
                            warrantSellerModels.add(i,warrantSellerModel);
                        }
                    } catch (JSONException e) {
                        // The list keeps the entries parsed before the error, because addAll runs
                        // after this catch. A failure at element 2 still shows sellers 0 and 1.
                        e.printStackTrace();
                        Utils.toastUtil.showToast(getApplicationContext(), "加载失败");
                    }

                    // Appends without clearing, which works only because the request is made once,
                    // from onCreate.
                    warrantSellerAdapter.data.addAll(warrantSellerModels);
                    warrantSellerAdapter.notifyDataSetChanged();
                }
                // Reached whether or not the code was 200.
                mProgress.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure, the dialog is hidden and no toast or retry follows.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
