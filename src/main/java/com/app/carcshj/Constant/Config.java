/*
 * Holds the base URL that the endpoint constants in Api point at.
 */
package com.app.carcshj.Constant;

public class Config {
    public static final String BASE_URL = "http://api.shop.example/su/jiekou/index.php";

}
