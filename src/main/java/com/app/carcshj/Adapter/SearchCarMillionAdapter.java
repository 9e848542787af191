/*
 * Same highlighted-selection string grid as SearchCarAgeAdapter, with no added behaviour; only the
 * type differs.
 */
package com.app.carcshj.Adapter;

import android.content.Context;

/**
 * 筛选里程的格子, 与车龄格子相同
 */
public class SearchCarMillionAdapter extends SearchCarAgeAdapter {

    public SearchCarMillionAdapter(Context context, int textViewResouceId, String[] objects) {
        super(context, textViewResouceId, objects);
    }
}
