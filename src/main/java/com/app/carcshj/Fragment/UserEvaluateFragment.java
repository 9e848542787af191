/*
 * Lists the evaluations for one shop and lets a logged-in user post a new one. requestAll does
 * both jobs. "shopid" fetches the list as a JSON array and appends it as MessageModel rows.
 * "addping" posts the text box content and, when the reply's return field is "1", clears the list
 * and the text box and fetches the list again. The shop id comes from the fragment arguments, and
 * tapping a row opens EvaluateReplyActivity with that row's text and id.
 */
package com.app.carcshj.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.carcshj.Activity.EvaluateReplyActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Adapter.EvaluateAdapter;
import com.app.carcshj.Model.MessageModel;
import com.app.carcshj.Other.App;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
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

public class UserEvaluateFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    /**
     * Cached root view. While it is non-null, setup and the first fetch are skipped on later
     * onCreateView calls.
     */
    View view;
    LinearLayoutManager linerLayoutManager;
    String mId;
    TextView evaluateTextView;
    EditText evaluateEditView;

    private CustomProgressDialog mProgress;
    EvaluateAdapter evaluateAdapter;

    @SuppressLint("ValidFragment")
    public UserEvaluateFragment(String id) {
        mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    public UserEvaluateFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgress = new CustomProgressDialog(getActivity());
        if (view == null) {
            // Taken from the arguments so a fragment rebuilt through the empty constructor keeps
            // the shop id.
            mId = getArguments().getString("id");
            view = inflater.inflate(R.layout.fragment_user_evaluate, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.fragment_all_carRecyclerView);
            evaluateTextView = (TextView) view.findViewById(R.id.fragment_user_evaluateTextView);
            evaluateEditView = (EditText) view.findViewById(R.id.fragment_user_evaluateEditText);
            evaluateAdapter = new EvaluateAdapter(getActivity());
            linerLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerView.setLayoutManager(linerLayoutManager);
            recyclerView.setAdapter(evaluateAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), EvaluateReplyActivity.class);
                    // The position indexes the adapter data directly, so the list must match the
                    // rows shown.
                    intent.putExtra("content", evaluateAdapter.data.get(position).text);
                    intent.putExtra("id", evaluateAdapter.data.get(position).id);
                    startActivity(intent);
                }

                @Override
                public void onLongClick(View view, int posotion) {
                    Log.d("", "onLongClick position : " + posotion);
                }
            }));
            evaluateTextView.setOnClickListener(this);
            // First load of the evaluation list, done only when the view is first inflated.
            requestAll("shopid");
        }
        return view;
    }

    /**
     * ww selects the server operation and is also checked in onSucceed to choose how the reply is
     * handled.
     */
    private void requestAll(String ww) {
        Request<String> req = NoHttp.createStringRequest("http://app.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        req.add("sid", mId);
        if (ww.equals("addping")) {
            // The text is read when the request is built, so edits made after sending do not
            // affect it.
            req.add("text", String.valueOf(evaluateEditView.getText()));
        }
        ((ShopActivity) getActivity()).request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    if (ww.equals("addping")) {
                        // Parsed with fastjson as an object; only a return value of "1" counts as
                        // success.
                        if (JSONObject.parseObject(result).getString("return").equals("1")) {
                            Utils.toastUtil.showToast(getActivity(), "评论成功");
                            // Cleared before the refetch because the list branch appends to the
                            // existing data instead of replacing it.
                            evaluateAdapter.data.clear();
                            evaluateEditView.setText("");
                            // Starts a new "shopid" request from inside this callback, so a second
                            // dialog cycle follows the dismiss below.
                            requestAll("shopid");
                        } else {
                            Utils.toastUtil.showToast(getActivity(), "评论失败");
                        }
                    } else {
                        List<MessageModel> messageModels = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            org.json.JSONObject jsonObject;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                final MessageModel messageModel = new MessageModel();
                                // A row missing any of text, name, time or id throws. Rows parsed
                                // so far are dropped, because nothing is added to the adapter
                                // until the loop ends.
                                messageModel.text = jsonObject.getString("text");
                                messageModel.name = jsonObject.getString("name");
                                messageModel.time = jsonObject.getString("time");
                                messageModel.id = jsonObject.getString("id");
                                // The list reply carries no image or type, so both are set to
                                // empty strings.
                                messageModel.img = "";
                                messageModel.type = "";
                                // Adding at index i is the same as appending, since i rises from 0
                                // in step with the list size.
                                messageModels.add(i, messageModel);
                            }
                            evaluateAdapter.data.addAll(messageModels);
                            evaluateAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.toastUtil.showToast(getActivity(), "加载失败");
                        }
                    }

                }
                // Dismissed on every 200 or non-200 reply, after either branch has run.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_user_evaluateTextView:
                evaluete();
                break;
        }
    }

    private void evaluete() {
        // Without the login flag, the user only sees a toast and no request is sent.
        if (!App.getInstance().mLogin) {
            Utils.toastUtil.showToast(getActivity(), "清先登录");
        } else {
            requestAll("addping");

        }

    }
}
