/*
 * Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest): the result of a request.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public interface Response<T> {

    T get();

    Headers getHeaders();
}
