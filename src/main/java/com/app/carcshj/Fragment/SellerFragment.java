/*
 * Shows a list of sellers fetched from the server and lets the user search them by name.
 * onCreateView inflates the layout only once and keeps it in view, so the first "shang" request
 * runs only on that first inflation, while later calls rebind widgets and listeners to the cached
 * view. addRequest posts through the hosting RootActivity, parses the returned JSON array into
 * SellerModel objects and fills the adapter's shared data list. A search, or a RESULT_OK return
 * from ShopActivity, clears that list before requesting again, because the response handler fills
 * the list only when it is empty.
 */
package com.app.carcshj.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.carcshj.Activity.RootActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Adapter.SellerAdapter;
import com.app.carcshj.Model.SellerModel;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.REALJSON;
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

public class SellerFragment extends Fragment {
    SellerAdapter sellerAdapter;
    EditText mSearchEditText;
    RecyclerView recyclerView;
    /**
     * Root view kept across onCreateView calls; while it is non-null, the adapter and the initial
     * request are not created again.
     */
    View view;
    private CustomProgressDialog mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new dialog is made on every onCreateView. The request callbacks read this field when
        // they run, so they show and dismiss the newest one.
        mProgress = new CustomProgressDialog(getActivity());

        if (view == null) {
            // The adapter must exist before addRequest runs, since the response handler writes
            // into its data list.
            sellerAdapter = new SellerAdapter(getActivity());
            view = inflater.inflate(R.layout.fragment_seller, container, false);
            addRequest("shang");
        }
        recyclerView = view.findViewById(R.id.activity_sellerRecyclerView);
        mSearchEditText = view.findViewById(R.id.fragment_seller_search_shopEditText);

        // Keeps the search box from holding focus when the view is shown or reattached.
        mSearchEditText.clearFocus();
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-side search icon.
                Drawable drawable = mSearchEditText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // 点击右侧搜索图标时进行搜索
                if (event.getX() > mSearchEditText.getWidth() - mSearchEditText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // With a width of 500, right padding 20 and a 40-wide icon, only touches
                    // released at x above 440 get here. The list is cleared first, or onSucceed
                    // would ignore the search results.
                    sellerAdapter.data.clear();
                    addRequest("dian");
                    return true;
                }
                return false;
            }
        });

        // 为了实现点击输入法按钮搜索,必须实现此接口
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event may be null for keyboard actions, so the Enter key check guards
                // against it. Either the send action or Enter starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sellerAdapter.data.clear();
                    addRequest("dian");
                    return true;
                }
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(sellerAdapter);
        // The position is used directly as an index into the adapter's data, so the data must
        // match the rows shown.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();

                intent.setClass(getActivity(), ShopActivity.class);
                intent.putExtra("id", sellerAdapter.data.get(position).id);
                intent.putExtra("type", "other");
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongClick(View view, int posotion) {
            }
        }));
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a result other than RESULT_OK, leave the list as it is.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    sellerAdapter.data.clear();
                    addRequest("shang");
                }
                break;
        }
    }

    /**
     * ww picks the server operation: "shang" loads the full list and "dian" also sends the search
     * box text as name.
     */
    private void addRequest(String ww) {
        Request<String> req = NoHttp.createStringRequest("http://app.example/su/jiekou/index.php", RequestMethod.POST);

        req.add("ww", ww);
        if (ww.equals("dian"))
            req.add("name", String.valueOf(mSearchEditText.getText()));
        ((RootActivity) getActivity()).request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A non-200 response leaves the list unchanged, but the dialog is still dismissed
                // below.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    List<SellerModel> sellerModels = new ArrayList<>();
                    try {
                        // Results are applied only to an empty list, so every caller that reloads
                        // must clear the data first.
                        if (sellerAdapter.data.size() == 0) {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a JSON string and parsed by
                                // REALJSON into a SellerModel.
                                sellerModels.add(REALJSON.parseObject(String.valueOf(jsonArray.getJSONObject(i)), SellerModel.class));
                            }
                            // Rows are added only after the whole array has parsed, so a
                            // JSONException adds nothing and the list stays empty.
                            sellerAdapter.data.addAll(sellerModels);
                            sellerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(getActivity(), "加载失败");
                    }
                }
                mProgress.dismiss();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request only hides the dialog. The list keeps whatever it held before.
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
