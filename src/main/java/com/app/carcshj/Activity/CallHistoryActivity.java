/*
 * Lists past call records fetched with one POST and dials a record's phone number when its row is
 * tapped. Rows come from a JSON array of brand, brief, time and uphone fields and are appended to
 * the adapter's data list. A tap goes through call, which stores the number in mPhone before any
 * permission request. From Android 6.0 on, a missing CALL_PHONE grant triggers a request with code
 * 200, and onRequestPermissionsResult redials mPhone once it is granted. Long presses are only
 * logged.
 */
package com.app.carcshj.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.app.carcshj.Adapter.CallHistoryAdapter;
import com.app.carcshj.Model.CallHistoryModel;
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

public class CallHistoryActivity extends BaseActivity{
    ImageView mBackImageView;
    RecyclerView mRecyclerView;
    CallHistoryAdapter callHistoryAdapter;
    CustomProgressDialog mProgress;
    /**
     * The last number passed to call, kept so the permission callback can redial it.
     */
    String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        mProgress=new CustomProgressDialog(this);
        callHistoryAdapter=new CallHistoryAdapter(this);
        mBackImageView= (ImageView) findViewById(R.id.activity_call_history_backImageView);
        mRecyclerView= (RecyclerView) findViewById(R.id.activity_call_historyRecyclerView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(callHistoryAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The list has no header, so position indexes the adapter data directly.
                call(callHistoryAdapter.data.get(position).uphone);
            }

            @Override
            public void onLongClick(View view, int posotion) {
                Log.d("", "onLongClick position : " + posotion);
            }
        }));
        mBackImageView.setOnClickListener(this);
        callRequest();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_call_history_backImageView:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request code 200 places the call; a denial does nothing and the user
        // must tap again.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(mPhone);
        }
    }
    private void call(String content){
        mPhone = content;
        // ACTION_CALL dials at once without the dialer's confirmation, which is why the CALL_PHONE
        // permission is required.
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+content));
        // Below API 23, permissions are granted at install time, so the intent starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},200);
            } else{
                startActivity(intent);
            }
        }else{
            startActivity(intent);
        }
    }
    private void callRequest() {
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        // ww=record selects the call-record action on the same endpoint the other screens use.
        req.add("ww","record");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                if (headers.getResponseCode() == 200) {
                    String result=response.get();
                    List<CallHistoryModel>callHistoryModels=new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            CallHistoryModel callHistoryModel = new CallHistoryModel();
                            callHistoryModel.brand=jsonObject.getString("brand");
                            callHistoryModel.brief=jsonObject.getString("brief");
                            callHistoryModel.time=jsonObject.getString("time");
                            callHistoryModel.uphone=jsonObject.getString("uphone");
                            // Rows parsed before a JSONException stay in the list, so a bad
                            // element still shows the earlier rows along with the failure toast.
                            callHistoryModels.add(a, callHistoryModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(getApplicationContext(), "加载失败");
                    }
                    // New rows are appended to the adapter's existing data rather than replacing
                    // it.
                    callHistoryAdapter.data.addAll(callHistoryModels);
                    callHistoryAdapter.notifyDataSetChanged();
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
