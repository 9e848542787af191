/*
 * Untitled dialog showing the progress layout. The title feature must be requested before
 * setContentView, or Android throws.
 */
package com.app.carcshj.Other;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.app.carcshj.R;

/**
 * Description: 请求时显示的加载框
 */

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
    }
}
