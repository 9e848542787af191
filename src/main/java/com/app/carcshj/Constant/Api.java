/*
 * Endpoint constants; the car list request goes to the base URL itself.
 */
package com.app.carcshj.Constant;

public class Api {
    public static final String API_CAR_LIST     = Config.BASE_URL;
}
