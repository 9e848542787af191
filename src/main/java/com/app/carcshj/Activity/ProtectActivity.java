/*
 * Shows one of two panels: a fixed three-item "my" panel filled from the server's "guarantee"
 * reply, or a list of entries fetched with "ask" that the user can act on. onCreate picks the
 * starting panel from the "type" intent extra, and show switches panels, clearing the adapter and
 * refetching whenever the list is shown. Row clicks in onClick send "setask" with the row id and a
 * type code, and a "1" reply reloads the list. Every call goes through request, which posts the
 * action name as the "ww" field to one endpoint and branches on that same name to parse the reply.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.carcshj.Adapter.ProtectInfoAdapter;
import com.app.carcshj.Model.ProtectInfoModel;
import com.app.carcshj.Model.ProtectModel;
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

public class ProtectActivity extends BaseActivity{
    ImageView mBackImageView;
    TextView mMyProtectTextView,mProtectCheckTextView;
    TextView mProtectOne,mProtectTwo,mProtectThree;
    RelativeLayout myProtectRelativeLayout;
    RecyclerView mRecyclerView;
    ProtectInfoAdapter protectInfoAdapter;


    /**
     * Shown in onStart of each request and dismissed in both onSucceed and onFailed.
     */
    CustomProgressDialog mProgress;
    /**
     * mId and mType are written by onClick just before request("setask") reads them, and they keep
     * the values from the last row click.
     */
    String mId;
    String mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);
        mProgress=new CustomProgressDialog(this);

        mBackImageView= (ImageView) findViewById(R.id.activity_protect_backImageView);
        myProtectRelativeLayout= (RelativeLayout) findViewById(R.id.activity_protect_my_protectRelativeLayout);
        mRecyclerView= (RecyclerView) findViewById(R.id.activity_protectRecyclerView);
        mMyProtectTextView=(TextView)findViewById(R.id.activity_protect_my_protectTextView);
        mProtectCheckTextView=(TextView)findViewById(R.id.activity_protect_protect_checkTextView);
        mProtectOne=(TextView)findViewById(R.id.activity_protect_my_protect_oneTextView);
        mProtectTwo=(TextView)findViewById(R.id.activity_protect_my_protect_twoTextView);
        mProtectThree=(TextView)findViewById(R.id.activity_protect_my_protect_threeTextView);
        mBackImageView.setOnClickListener(this);
        mProtectCheckTextView.setOnClickListener(this);
        mMyProtectTextView.setOnClickListener(this);


        protectInfoAdapter=new ProtectInfoAdapter(this);
        // Row clicks come back to this activity's onClick, where the row ids match no case and
        // fall into the default branch.
        protectInfoAdapter.onClickListener=this;
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());//设置为竖排布局
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(protectInfoAdapter);
        // Only the extra "my" opens the three-item panel and loads its names, while any other
        // value opens the list, whose "ask" load starts inside show.
        if(getIntent().getStringExtra("type").equals("my")) {
            show("my");
            request("guarantee");
        }
        else {
            show("check");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.activity_protect_backImageView:
                this.onBackPressed();
                break;
            case R.id.activity_protect_my_protectTextView:
                // Switching to "my" only toggles visibility, so the three labels keep whatever
                // onCreate loaded and stay empty if the activity opened on the list.
                show("my");
                break;
            case R.id.activity_protect_protect_checkTextView:
                show("check");
                break;
            default:

                // Row views carry a view type and an adapter position in their tags; type 1 sends
                // type code "2" and type 2 sends "1" for the same row id, and any other type is
                // passed to BaseActivity.
                int type = Utils.getViewTypeIntegerOfTag(v);
                int position = Utils.getPositionOfTag(v);
                switch (type) {

                    case 1:
                        // The position indexes the adapter's current data, so clicking the third
                        // row reads data.get(2).id.
                        mId=protectInfoAdapter.data.get(position).id;
                        mType="2";
                        request("setask");
                        break;
                    case 2:
                        mId=protectInfoAdapter.data.get(position).id;
                        mType="1";
                        request("setask");
                        break;
                    default:
                        super.onClick(v);
                        break;
                }
        }
    }

    private void show(String types) {
        if(types.equals("my"))
        {
            myProtectRelativeLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }
        else{
            myProtectRelativeLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The "ask" branch appends with addAll, so clearing first keeps the new reply from
            // stacking on old rows.
            protectInfoAdapter.data.clear();
            request("ask");
        }
    }
    /**
     * ww is both the posted action and the selector for how onSucceed parses the reply, which is
     * why the listener captures it.
     */
    private void request(final String ww) {
        Request<String> req = NoHttp.createStringRequest("http://app.server.example/su/jiekou/index.php", RequestMethod.POST);

        req.add("ww", ww);
        // Only "setask" sends the id and type fields taken from the clicked row.
        if(ww.equals("setask"))
        {
            req.add("id",mId);
            req.add("type",mType);
        }
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A status other than 200 skips all parsing but still reaches the dismiss below.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    if (ww.equals("guarantee")) {
                        List<ProtectModel> protectModels = new ArrayList<ProtectModel>();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(result);
                            // Reads exactly the first three objects and maps indexes 0, 1 and 2 to
                            // mProtectOne, Two and Three; the labels are set only after all three
                            // parse, so a JSONException leaves them unchanged and shows the
                            // failure toast.
                            for(int i=0;i<3;i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                ProtectModel protectModel=new ProtectModel();
                                protectModel.id=jsonObject.getString("id");
                                protectModel.name=jsonObject.getString("name");
                                protectModels.add(i,protectModel);
                            }
                            mProtectThree.setText(protectModels.get(2).name);
                            mProtectTwo.setText(protectModels.get(1).name);
                            mProtectOne.setText(protectModels.get(0).name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.toastUtil.showToast(getApplicationContext(),"加载失败");
                        }
                    }
                    else  if(ww.equals("setask"))
                    {
                        // The reply is a single object whose "return" field is "1" on success, and
                        // success clears and reloads the list.
                        com.alibaba.fastjson.JSONObject jsonObject=com.alibaba.fastjson.JSONObject.parseObject(result);
                        if(jsonObject.getString("return").equals("1"))
                        {
                            Utils.toastUtil.showToast(getApplicationContext(),"成功");
                            protectInfoAdapter.data.clear();
                            request("ask");
                        }
                        else
                        {
                            Utils.toastUtil.showToast(getApplicationContext(),"失败");
                        }
                    }
                    else {
                        // Any other action, here "ask", returns an array whose "ids" field fills
                        // each row id; on a JSONException the rows parsed before the bad entry are
                        // still added, because the catch falls through to addAll.
                        List<ProtectInfoModel> protectInfoModels = new ArrayList<ProtectInfoModel>();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ProtectInfoModel protectInfoModel = new ProtectInfoModel();
                                protectInfoModel.id = jsonObject.getString("ids");
                                protectInfoModel.name = jsonObject.getString("name");
                                protectInfoModels.add(i, protectInfoModel);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        protectInfoAdapter.data.addAll(protectInfoModels);
                        protectInfoAdapter.notifyDataSetChanged();
                    }


                }
                // Runs for every successful transport, whatever the status code.
                mProgress.dismiss();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request only closes the progress dialog, leaving the labels and list as
                // they were.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
