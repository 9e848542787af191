/*
 * Shows a scrolling list of messages fetched from the server once, when the screen is created.
 * onCreate attaches a MessageAdapter to the RecyclerView and then calls requestMessage.
 * requestMessage sends a POST with ww=looks through the inherited request helper. On an HTTP 200
 * reply it parses a JSON array into MessageModel objects, appends them to the adapter's data and
 * scrolls toward the last item. The progress dialog is shown in onStart and dismissed in both the
 * success and failure callbacks.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.carcshj.Adapter.MessageAdapter;
import com.app.carcshj.Model.MessageModel;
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
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {

    ImageView mBackImageView;
    RecyclerView recyclerView;
    MessageAdapter messageAdapter;
    /**
     * Built in onCreate before requestMessage runs, because the response callbacks show and
     * dismiss it.
     */
    private CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        mProgress = new CustomProgressDialog(this);
        messageAdapter = new MessageAdapter(this);
        recyclerView=(RecyclerView)findViewById(R.id.activity_message_listRecyclerView);
        mBackImageView=(ImageView)findViewById(R.id.activity_message_list_backImageView);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(messageAdapter);
        // The activity is its own click listener and onClick routes by view id, so the back arrow
        // works only once it is registered here.
        mBackImageView.setOnClickListener(this);
        // Called after the adapter is attached, so the callback's addAll and notifyDataSetChanged
        // update a list that is already on screen.
        requestMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_message_list_backImageView:
                onBackPressed();
                break;
        }
    }

    private void requestMessage(){
        final Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "looks");
        request(0,req,new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders(); // 响应头
                // Only a 200 status is parsed. Any other code skips parsing, leaves the list as it
                // was and just dismisses the progress dialog.
                if (headers.getResponseCode()==200){
                    String result =response.get();// 响应内容
                    List<MessageModel> messageModels=new ArrayList<>();
                    JSONArray jsonArray = null;
                    try {
                        // The body must be a top-level JSON array whose elements all carry string
                        // fields text, name, img and type. A missing field throws JSONException,
                        // so one bad element drops the whole batch and shows the load-failure
                        // toast.
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MessageModel messageModel=new MessageModel();
                            messageModel.text=jsonObject.getString("text");
                            messageModel.name=jsonObject.getString("name");
                            messageModel.img=jsonObject.getString("img");
                            messageModel.type=jsonObject.getString("type");
                            // Inserting at index i into a list that already holds i items is the
                            // same as appending, so the server's order is kept.
                            messageModels.add(i,messageModel);
                        }
                        // New items are appended to whatever the adapter already holds; nothing
                        // clears it first.
                        messageAdapter.data.addAll(messageModels);
                        // Targets the last index: for example, three messages give position 2.
                        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount()-1);
                        messageAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(MessageListActivity.this, "加载失败");
                    }
                }
                // Reached on every success callback, including non-200 replies and the
                // parse-failure case.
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
