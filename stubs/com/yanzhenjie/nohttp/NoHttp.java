/*
 * Stand-in for the NoHttp client library (com.yanzhenjie.nohttp): a small working replacement with
 * the members this app calls - string requests POSTed over java.net.HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class NoHttp {

    /** 没有Cookie处理时装上一个，会话的Cookie由它保存。 */
    public static void initialize(Context context) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
