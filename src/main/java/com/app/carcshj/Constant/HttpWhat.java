/*
 * Request kinds used as the integer "what" code of network requests, mapped to and from their
 * ordinals.
 */
package com.app.carcshj.Constant;

import java.util.HashMap;
import java.util.Map;

public enum HttpWhat {
    /** 车辆列表 */
    CAR_LIST;
    private static Map<Integer, HttpWhat> mMap = new HashMap<>();

    static {
        for (HttpWhat httpWhat : HttpWhat.values()) {
            mMap.put(httpWhat.ordinal(), httpWhat);
        }
    }

    public int getValue() {
        return this.ordinal();
    }

    /**
     * Returns null for an int with no constant, e.g. 1, since only CAR_LIST (ordinal 0) exists.
     */
    public static HttpWhat valueOf(int value) {
        return mMap.get(value);
    }
}
