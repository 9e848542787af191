/*
 * Base activity that gives each page its own NoHttp request queue, created in onCreate, so
 * subclasses must call super.onCreate before request. onClick is an empty default, letting
 * subclasses register this activity as a listener and override the method.
 */
package com.app.carcshj.Utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * Description: 页面的基类，点击事件和网络请求
 */

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 加入请求队列；页面关闭后请求照样做完（登录页关闭后还要收 tag 的回应）。
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        // what is handed back to the listener, so one listener can tell responses apart.
        mQueue.add(what, request, listener);
    }
}
