/*
 * Shows one shop's details and three linked shops, all loaded with a single POST through the
 * hosting ShopActivity. The shop id is stored in the fragment arguments by the one-argument
 * constructor and read back in onCreateView, so an instance recreated through the empty
 * constructor still gets it. Element 0 of the response array supplies the shop's fields, which are
 * both displayed and copied into ShopActivity fields. Elements 1 to 3 supply the ids that onClick
 * uses to open another ShopActivity.
 */
package com.app.carcshj.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Activity.ShopActivity;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class ShopProductFragment extends Fragment implements View.OnClickListener {
    ImageView shopImageView;
    TextView shopNameTextView, shopPhoneTextView, importCarModelTextView, timeTextView, protectOne, protectTwo, protectThree;
    View view;
    /**
     * Shop id, taken from the arguments in onCreateView and sent as sid.
     */
    String mId;

    /**
     * Ids of the three linked shops, in the same order as the protectOne to protectThree text
     * views.
     */
    List<String> ids = new ArrayList<>();
    private CustomProgressDialog mProgress;

    @SuppressLint("ValidFragment")
    public ShopProductFragment(String id) {
        mId = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    public ShopProductFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgress = new CustomProgressDialog(getActivity());
        if (view == null) {
            // Reading the id from the arguments keeps it valid after the system recreates the
            // fragment without calling the one-argument constructor.
            mId = getArguments().getString("id");
            view = inflater.inflate(R.layout.fragment_shop_product, container, false);
            shopImageView = view.findViewById(R.id.fragment_shop_product_shop_imgImageView);
            shopNameTextView = view.findViewById(R.id.fragment_shop_product_shop_nameValueTextView);
            shopPhoneTextView = view.findViewById(R.id.fragment_shop_product_shop_phoneValueTextView);
            importCarModelTextView = view.findViewById(R.id.fragment_shop_product_import_carModelValueTextView);
            timeTextView = view.findViewById(R.id.fragment_shop_product_timelValueTextView);
            protectOne = view.findViewById(R.id.fragment_shop_product_protectValueOneTextView);
            protectTwo = view.findViewById(R.id.fragment_shop_product_protectValueTwoTextView);
            protectThree = view.findViewById(R.id.fragment_shop_product_protectValueThreeTextView);

            protectOne.setOnClickListener(this);
            protectTwo.setOnClickListener(this);
            protectThree.setOnClickListener(this);
            // Runs only on first inflation, so returning to a cached view does not fetch again.
            shopRequest();
        }
        return view;
    }
    public void shopRequest() {
        Request<String> req = NoHttp.createStringRequest("http://app.example/su/jiekou/index.php", RequestMethod.POST);

        req.add("ww", "shangids");
        req.add("sid", mId);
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
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        // Element 0 holds the shop itself; the later elements hold the linked
                        // shops.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        ((ShopActivity)getActivity()).head=jsonObject.getString("img");
                        ((ShopActivity)getActivity()).shopName=jsonObject.getString("name");
                        ((ShopActivity)getActivity()).shopPhone=jsonObject.getString("phone");
                        ((ShopActivity)getActivity()).shopPhonePerson=jsonObject.getString("user");
                        ((ShopActivity)getActivity()).shopAddress=jsonObject.getString("address");
                        // A list owned by the activity. Shapes are appended to it, not replaced,
                        // so each successful load adds its entries again.
                        ArrayList<String> shopShape = ((ShopActivity)getActivity()).shopShape;
                        // The img value is appended to the uploads path to build the image
                        // address.
                        ImageLoader.getInstance().displayImage("http://app.example/su/Public/Uploads/" + jsonObject.getString("img"), shopImageView);
                        shopNameTextView.setText(jsonObject.getString("name"));
                        shopPhoneTextView.setText(jsonObject.getString("phone"));
                        JSONArray shape = jsonObject.getJSONArray("shape");
                        String carModels = "";
                        for (int i = 0; i < shape.length(); i++) {
                            // For shape ["A","B"], carModels becomes "A B " with a trailing space.
                            carModels += shape.getString(i) + " ";
                            shopShape.add(shape.getString(i));
                        }
                        // Reads array elements 1, 2 and 3. If the array has fewer than four
                        // elements, getJSONObject throws, ids keeps only the entries added before
                        // that, and the fields set after this loop stay blank.
                        for (int i = 1; i < 4; i++) {
                            ids.add(jsonArray.getJSONObject(i).getString("id"));
                        }
                        importCarModelTextView.setText(carModels);

                        timeTextView.setText(jsonObject.getString("year"));
                        JSONArray names = jsonObject.getJSONArray("names");
                        // names must hold at least three strings, or the catch below runs after
                        // the earlier fields are already set.
                        protectOne.setText(names.getString(0) + "(点击链接)");
                        protectTwo.setText(names.getString(1) + "(点击链接)");
                        protectThree.setText(names.getString(2) + "(点击链接)");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.toastUtil.showToast(getActivity(), "加载失败");
                    }

                }
                // Runs whether or not parsing succeeded, so the dialog never stays open after a
                // reply.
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
        // 三个担保商家还没有载入时不跳转
        if (ids.size() < 3) {
            return;
        }
        // Each text view maps to the id at its index in ids.
        switch (view.getId()) {
            case R.id.fragment_shop_product_protectValueOneTextView:
                toShop(ids.get(0));
                break;
            case R.id.fragment_shop_product_protectValueTwoTextView:
                toShop(ids.get(1));
                break;
            case R.id.fragment_shop_product_protectValueThreeTextView:
                toShop(ids.get(2));
                break;
        }
    }

    private void toShop(String id) {
        Intent intent = new Intent();

        intent.setClass(getActivity(), ShopActivity.class);
        // The type is "my" here, where SellerFragment passes "other".
        intent.putExtra("type", "my");
        intent.putExtra("id", id);
        startActivity(intent);
        // Finishing the current ShopActivity means the new one replaces it instead of stacking on
        // top.
        getActivity().finish();
    }
}
