/*
 * Shows the text of one evaluation passed in the Intent together with its replies, and lets the
 * user post a new reply. onCreate sends action "lookping" with the evaluation id as "pid", and the
 * reply dialog sends "addpinged" with the typed text. Both responses go through the same listener,
 * which parses a JSON array of replies and appends them to the adapter, so the adapter's data is
 * cleared before a reply is posted.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Adapter.EvaluateReplyAdapter;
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

public class EvaluateReplyActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    EvaluateReplyAdapter evaluateReplyAdapter;
    TextView mContentTextView, mReplyTextView;
    ImageView mBackImageView;
    public AlertDialog alertDialog;
    /**
     * Filled from the Intent's "id" extra and sent as "pid" with every request.
     */
    String id = "";
    private CustomProgressDialog mProgress;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_reply);
        mProgress = new CustomProgressDialog(this);
        evaluateReplyAdapter = new EvaluateReplyAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_evaluate_replyRecyclerView);
        mContentTextView = (TextView) findViewById(R.id.activity_evaluate_contentTextView);
        mReplyTextView = (TextView) findViewById(R.id.activity_evaluate_replyTextView);
        mBackImageView = (ImageView) findViewById(R.id.activity_evaluate_backImageView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.setAdapter(evaluateReplyAdapter);
        mReplyTextView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);

        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        id = intent.getStringExtra("id");
        mContentTextView.setText(content);

        // Initial load; the empty content is not sent because only "addpinged" adds a "text"
        // parameter.
        replyRequest("lookping", "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_evaluate_backImageView:
                onBackPressed();
                break;
            case R.id.activity_evaluate_replyTextView:
                dialogReply();
        }
    }

    /**
     * The reply layout is used without buttons: the reply is sent when the keyboard's send action
     * or the Enter key fires. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText show the soft
     * keyboard.
     */
    private void dialogReply() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_reply);
        final EditText mReplyEditText = (EditText) window.findViewById(R.id.dialog_replyEditTet);
        mReplyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain keyboard actions, so it is checked before reading its
                // key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    alertDialog.dismiss();
                    // Clearing first lets the list returned by the server replace the shown
                    // replies instead of being added after them.
                    evaluateReplyAdapter.data.clear();
                    replyRequest("addpinged", String.valueOf(mReplyEditText.getText()));
                    return true;
                }
                return false;
            }
        });

    }

    private void replyRequest(String ww, String content) {
        Request<String> req = NoHttp.createStringRequest("http://shop.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", ww);
        req.add("pid", id);
        if (ww.equals("addpinged")) {
            req.add("text", content);
        }
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A non-200 status leaves the list as it is; the progress dialog is hidden on
                // every outcome.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    List<MessageModel> messageModels = new ArrayList<>();
                    MessageModel messageModel;
                    try {
                        // Each element needs id, name, text and price, and "price" fills the time
                        // field. If parsing stops partway, the replies built so far are still
                        // added below and a failure toast is shown; an empty array adds nothing.
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                messageModel = new MessageModel();
                                messageModel.id = jsonObject.getString("id");
                                messageModel.name = jsonObject.getString("name");
                                messageModel.text = jsonObject.getString("text");
                                messageModel.time = jsonObject.getString("price");
                                messageModels.add(i, messageModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(EvaluateReplyActivity.this, "加载失败");
                    }
                    evaluateReplyAdapter.data.addAll(messageModels);
                    evaluateReplyAdapter.notifyDataSetChanged();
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
