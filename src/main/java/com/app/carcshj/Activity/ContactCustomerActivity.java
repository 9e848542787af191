/*
 * Shows a static customer-contact screen whose only handled click is the back icon, which performs
 * the normal back navigation.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;

public class ContactCustomerActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView;
    CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_customer);
        mBackImageView = findViewById(R.id.activity_contact_customer_backImageView);
        mBackImageView.setOnClickListener(this);
        mProgress = new CustomProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered and matched here; any other id falls through the switch
        // with no effect.
        switch (view.getId()) {
            case R.id.activity_contact_customer_backImageView:
                onBackPressed();
                break;
        }
    }
}
