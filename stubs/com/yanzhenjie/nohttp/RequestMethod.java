/*
 * Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp): the HTTP methods of a request.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    POST
}
