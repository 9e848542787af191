/*
 * Process-wide singleton that holds shared session state as public mutable fields: login flag,
 * user details, base URLs, search history and string-valued settings. getInstance creates the one
 * instance lazily, and callers then read and write its fields directly.
 */
package com.app.carcshj.Other;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class App {
    /**
     * Static counter kept across instances; nothing in this class changes it.
     */
    public static int activityCount = 0;
    private String mImageBaseUrl ="";
    private String mBaseUrl ="";
    private static App mApp;
    private static final String TAG = "App";
    public boolean launched;
    public String mName;
    public String mStore="0";
    public String mRemember = "1";
    public String mYi;
    public String mZai;
    public String mImg;
    public String mPublish="0";
    public String mPlace = "秦皇岛";
    public List<String> mSearch = new ArrayList<>();
    public boolean mLogin = false;

    public String mId;
    public String mUserName;
    public String mPwd;
    public Bitmap mHead;
    private App() {
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * A null argument is ignored, so the URL keeps its last value, which starts as the empty
     * string.
     */
    public void setBaseUrl(String baseUrl) {
        if (null != baseUrl) {
            mBaseUrl = baseUrl;
        }
    }
    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }

    /**
     * Same null rule as the base URL setter.
     */
    public void setImageBaseUrl(String imageBaseUrl) {
        if (null != imageBaseUrl) {
            mImageBaseUrl = imageBaseUrl;
        }
    }
    /**
     * Builds the instance on the first call and returns that same object afterwards; nothing
     * resets it, so its state lasts as long as the process.
     */
    public static App getInstance() {
        if (null == mApp) {
            mApp = new App();
        }
        return mApp;
    }
    public boolean isLogin() {
        return mLogin;
    }

    public void setLogin(boolean login) {
        this.mLogin = login;
    }

}
