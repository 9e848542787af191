/*
 * Shows a shop's cars in a two-column grid, loaded by one POST request that carries the shop id.
 * The host activity must be a ShopActivity, because the request is sent through it. The inflated
 * view is cached, so the grid is built and the request sent only on the first onCreateView.
 * Tapping a cell opens the car detail screen with that car's id.
 */
package com.app.carcshj.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.carcshj.Activity.CarDetailActivity;
import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Adapter.CarAdapter;
import com.app.carcshj.Constant.Api;
import com.app.carcshj.Constant.HttpWhat;
import com.app.carcshj.Model.CarModel;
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

public class AllCarFragment extends Fragment {

    RecyclerView mRecyclerView;

    private CarAdapter mCarAdapter;
    /**
     * Cached root view; once it is set, onCreateView returns it without rebuilding or reloading.
     */
    View               view;
    private CustomProgressDialog mProgress;
    /**
     * The id is kept in the arguments too, so the system can recreate this fragment after
     * process death through the no-argument constructor.
     */
    public AllCarFragment(String id) {

        // Also kept in the field, but onCreateView reads it back from the arguments.
        mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * With this constructor, arguments holding "id" must be present before the view is created,
     * because onCreateView reads them.
     */
    public AllCarFragment() {
    }

    /**
     * Shop id, sent as the "sid" request parameter.
     */
    String     mId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new dialog is made on every call, even when the cached view is returned.
        mProgress = new CustomProgressDialog(getActivity());

        if (view == null) {
            mId = getArguments().getString("id");
            view = inflater.inflate(R.layout.fragment_all_car, container, false);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_all_carRecyclerView);
            mCarAdapter = new CarAdapter(getActivity());
            // Two cells per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            mRecyclerView.setAdapter(mCarAdapter);
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    {
                        intent.setClass(getActivity(), CarDetailActivity.class);
                        // The tapped position indexes the adapter's data list, and that model's id
                        // is passed as the "carId" extra.
                        intent.putExtra("carId", mCarAdapter.data.get(position).id);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLongClick(View view, int posotion) {
                    // Long presses are only logged.
                    Log.d("", "onLongClick position : " + posotion);
                }
            }));
            // Runs once, only when the view is first built.
            requestAllCar();
        }
        return view;
    }

    private void requestAllCar() {
        // POSTs to the base URL with "ww" and the shop id as "sid"; the response body is read as a
        // string.
        Request<String> req = NoHttp.createStringRequest(Api.API_CAR_LIST, RequestMethod.POST);
        req.add("ww", "me");
        req.add("sid", mId);
        ((ShopActivity) getActivity()).request(HttpWhat.CAR_LIST.ordinal(), req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                // Only code 200 is parsed; any other code just dismisses the dialog.
                Headers headers = response.getHeaders();
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    List<CarModel> list = new ArrayList<CarModel>();
                    try {
                        // The body must be a JSON array; each element is turned back into a string
                        // and parsed into a CarModel.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(REALJSON.parseObject(String.valueOf(jsonArray.get(i)), CarModel.class));
                        }
                    } catch (JSONException e) {
                        // If the body is not a JSON array, the list stays empty and nothing is
                        // added to the grid.
                        e.printStackTrace();
                        Utils.toastUtil.showToast(getActivity(), "加载失败");
                    }

                    // Appends rather than replaces, so rows already in the adapter stay.
                    mCarAdapter.data.addAll(list);
                    mCarAdapter.notifyDataSetChanged();
                }

                // Dismissed for every successful response, whatever its code.
                mProgress.dismiss();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request shows no message, only closes the dialog.
                mProgress.dismiss();

            }

            // Nothing to do here; the dialog is closed in onSucceed and onFailed.
            @Override
            public void onFinish(int what) {
            }
        });
    }
}
