/*
 * Loads the browsing history with one POST on creation and shows each entry as a time plus a
 * brand-and-brief label in a vertical RecyclerView. Parsed rows are added to the adapter's public
 * data list and the adapter is then notified, so they join whatever the list already holds. An
 * empty response closes the screen with a toast instead of showing an empty list. The progress
 * dialog appears when the request starts and is dismissed on success or failure.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Adapter.BrowsingHistoryAdapter;
import com.app.carcshj.Model.BrowsingModel;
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

public class BrowsingHistoryActivity extends BaseActivity{
    ImageView mBackImageView;
    RecyclerView recyclerView;
    BrowsingHistoryAdapter browsingHistoryAdapter;
    CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_history);
        recyclerView= (RecyclerView) findViewById(R.id.activity_browsingRecyclerView);
        mProgress = new CustomProgressDialog(this);
        mBackImageView = (ImageView) findViewById(R.id.activity_browsing_backImageView);
        // The back image is handled in the onClick override below.
        mBackImageView.setOnClickListener(this);
        browsingHistoryAdapter=new BrowsingHistoryAdapter(this);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.setAdapter(browsingHistoryAdapter);
        carRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_browsing_backImageView:
                onBackPressed();
                break;
        }
    }
    private void carRequest(){
        Request<String>req= NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        // ww=seewatch selects the history action; the reply is parsed with fastjson as an array of
        // objects with time, brand and brief.
        req.add("ww","seewatch");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers=response.getHeaders();
                if(headers.getResponseCode()== 200){
                    String result=response.get();
                    JSONArray jsonArray=JSONArray.parseArray(result);
                    // An empty array finishes the activity, and the toast uses the application
                    // context, which outlives this activity.
                    if(jsonArray.size()==0){
                        finish();
                        Utils.toastUtil.showToast(getApplicationContext(),"记录为空");
                    }else{
                        List<BrowsingModel>browsingModels=new ArrayList<BrowsingModel>();
                        for (int i=0;i<jsonArray.size();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            BrowsingModel browsingModel=new BrowsingModel();
                            browsingModel.time=jsonObject.getString("time");
                            // For example, brand "X" and brief "Y" give the name "X Y".
                            browsingModel.name=jsonObject.getString("brand")+" "+jsonObject.getString("brief");
                            // The list is filled in index order, so add(i, …) appends and keeps
                            // the server's order.
                            browsingModels.add(i,browsingModel);
                        }
                        browsingHistoryAdapter.data.addAll(browsingModels);
                        browsingHistoryAdapter.notifyDataSetChanged();
                    }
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
}
