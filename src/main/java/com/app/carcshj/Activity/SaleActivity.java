/*
 * Shows monthly and yearly sales figures fetched by one POST request when the screen opens. The
 * response is read as a JSON array whose first four values fill, in order, monthly count, monthly
 * amount, yearly count and yearly amount. A progress dialog covers the wait.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车源销售
 */
public class SaleActivity extends BaseActivity {

    ImageView backImageView;

    /**
     * Created in onCreate before saleRequest runs, since the request's onStart shows it.
     */
    private CustomProgressDialog mProgress;


    TextView monSaleNum, monSalePrice, yearSaleNum, yearSalePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        mProgress = new CustomProgressDialog(this);

        backImageView = (ImageView) findViewById(R.id.activity_sale_backImageView);
        monSaleNum = (TextView) findViewById(R.id.activity_sale_monthSaleTextView);
        monSalePrice = (TextView) findViewById(R.id.activity_sale_monthPriceTextView);
        yearSaleNum = (TextView) findViewById(R.id.activity_sale_yearSaleTextView);
        yearSalePrice = (TextView) findViewById(R.id.activity_sale_yearPriceTextView);

        backImageView.setOnClickListener(this);

        // Runs once per creation; the figures are not refreshed afterwards.
        saleRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_sale_backImageView:
                onBackPressed();
                break;
        }
    }
    private void saleRequest() {
        Request<String> req = NoHttp.createStringRequest("http://app.example/su/jiekou/index.php", RequestMethod.POST);
        // The request carries a single form field, ww set to yue.
        req.add("ww", "yue");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // Only a 200 status is parsed; on any other status the labels keep their layout
                // text.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Entries past index 3 are ignored, and a shorter array leaves the later
                        // labels unchanged. Example: ["12","35.6","140","420"] gives "销 量:12辆",
                        // "销售额:35.6万元", "销 量:140辆" and "销售额:420万元".
                        for ( int i = 0; i < jsonArray.length(); i++) {
                            String value = jsonArray.getString(i);
                            if ( i == 0 ) {
                                monSaleNum.setText("销 量:" + value + "辆");
                            } else if (i == 1) {
                                monSalePrice.setText("销售额:" + value + "万元" );
                            } else if (i == 2 ) {
                                yearSaleNum.setText("销 量:" + value + "辆");
                            } else if ( i == 3) {
                                yearSalePrice.setText("销售额:" + value + "万元");
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body only prints the stack trace; labels set before the
                        // failing entry keep their new text.
                        e.printStackTrace();
                    }
                }
                // Placed after the status check so the dialog also closes when parsing fails or
                // the status is not 200.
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
