/*
 * Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest): the URL, the method and the form
 * fields of one request.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T> {

    final String url;
    final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** 同名的字段后加的为准；null 值不发送。 */
    public void add(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            // A repeated key replaces the earlier value here, whereas NoHttp's add keeps every
            // value given for a key.
            params.put(key, value);
        }
    }

    /** 请求已结束：这里没有要释放的东西。 */
    public void finish() {
    }

    /** 字段编码成 application/x-www-form-urlencoded（UTF-8）。 */
    String encodedParams() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
