/*
 * Shows a message board and lets store users post to it, using one POST endpoint whose "ww" field
 * picks the action: "look" loads the list and "liuyan" posts the edit box text. The view is
 * inflated once and cached, and the first load is fired when it is built. Sending is checked on
 * the client, then posted. A post answered with "return" equal to "1" starts a fresh "look"
 * request, whose JSON array replaces the adapter's list. All requests go through the hosting
 * activity, so the fragment must sit in a RootActivity.
 */
package com.app.carcshj.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Activity.MessageListActivity;
import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Adapter.MessageAdapter;
import com.app.carcshj.Model.MessageModel;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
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

public class MessageFragment extends Fragment implements View.OnClickListener{

    /**
     * Built only while null, so a later onCreateView reuses these widgets and does not load the
     * list again.
     */
    View view;

    TextView sendTextView;
    TextView messageListTextView;
    EditText messageEditText;
    RecyclerView recyclerView;

    MessageAdapter messageAdapter;



    private CustomProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made on every call, outside the null check, so onFailed dismisses the newest dialog.
        mProgress = new CustomProgressDialog(getActivity());
        if(view==null){
            view = inflater.inflate(R.layout.fragment_message, container, false);

            recyclerView = (RecyclerView) view.findViewById(R.id.fragment_messageRecyclerView);

            messageListTextView = (TextView) view.findViewById(R.id.fragment_message_message_listTextView);

            sendTextView = (TextView) view.findViewById(R.id.fragment_messageSendTextView);

            messageEditText = (EditText) view.findViewById(R.id.fragment_mesageEditText);

            messageEditText.clearFocus();


            messageAdapter = new  MessageAdapter(getActivity());
            // With reverseLayout true, position 0 is drawn at the bottom, so the first array
            // element appears lowest and scrollToPosition(0) jumps there.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
            recyclerView.setAdapter(messageAdapter);



            messageListTextView.setOnClickListener(this);
            sendTextView.setOnClickListener(this);

            // The first load runs only when the view is first built, not on each return to the
            // fragment.
            requestMessage("look");
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_message_message_listTextView:{
                toMessageList();
            };break;
            case R.id.fragment_messageSendTextView:{
                // Checks run in order (logged in, mStore equal to "1", non-empty text), and only
                // the first failing one shows its toast and stops the send.
                if(!App.getInstance().mLogin){
                    Utils.toastUtil.showToast(getActivity(),"请先登录");
                }else if(!App.getInstance().mStore.equals("1")){
                    Utils.toastUtil.showToast(getActivity(),"个人无法发言");
                }else if(Utils.isNull(String.valueOf(messageEditText.getText()))){
                    Utils.toastUtil.showToast(getActivity(),"请填写留言内容");
                }
                else {
                    requestMessage("liuyan");

                }
            };break;
            default:{};break;

        }
    }


    private void toMessageList(){

        Intent intent = new Intent();

        intent.setClass(getActivity(), MessageListActivity.class);

        startActivity(intent);

    }


    /**
     * The listener below reads ww, so one call's mode decides how its response is handled:
     * "liuyan" expects an object, any other value a message array.
     */
    private void requestMessage(String ww){
        Request<String> request = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);

        // Only a post carries the text; a "look" request sends ww alone.
        request.add("ww", ww);

        if(ww.equals("liuyan")){

            request.add("text",String.valueOf(messageEditText.getText()));

        }

        ((RootActivity)getActivity()).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A response code other than 200 is dropped with no toast and no change to the
                // list.
                if (headers.getResponseCode() == 200) {


                    String result = response.get();
                    if(ww.equals("liuyan")){
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // The post's own reply never touches the list; only the follow-up "look"
                        // request refreshes it.
                        if(jsonObject.getString("return").equals("1")){
                            requestMessage("look");

                        }else{
                            Utils.toastUtil.showToast(getActivity(),"评论失败");
                        }

                    }else{
                        List<MessageModel> messageModels = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // getString throws when any element lacks one of the four keys, so a
                            // single bad element abandons the whole batch and the failure toast
                            // shows.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                                MessageModel messageModel = new MessageModel();
                                messageModel.text = jsonObject.getString("text");
                                messageModel.name = jsonObject.getString("name");
                                messageModel.img = jsonObject.getString("img");
                                messageModel.type = jsonObject.getString("type");

                                // Inserting at i while i equals the list size is the same as
                                // appending, so the server's order is kept.
                                messageModels.add(i,messageModel);
                            }


                            // The loaded list replaces the shown one, so the reload after a post
                            // doesn't duplicate every existing message, and a failed reload keeps it.
                            messageAdapter.data.clear();
                            messageAdapter.data.addAll(messageModels);
                            recyclerView.scrollToPosition(0);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            messageAdapter.notifyDataSetChanged();

                            // This also runs after the first load and after any "look", so text
                            // typed before a reload finishes is cleared.
                            messageEditText.setText("");
                            messageEditText.setFocusable(true);
                            messageEditText.setFocusableInTouchMode(true);
                            messageEditText.requestFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.toastUtil.showToast(getActivity(), "加载失败");
                        }

                    }



                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure only dismisses the dialog and shows no message; the list keeps
                // what it had.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {
            }
        });


    }
}
