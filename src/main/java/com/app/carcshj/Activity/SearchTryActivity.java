/*
 * Shows the activity_searchtry layout and nothing else; unlike the other screens here, it extends
 * AppCompatActivity directly rather than BaseActivity.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.carcshj.R;

public class SearchTryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchtry);
    }
}
