/*
 * Shows the about-us screen, whose only action returns to the previous screen when the back image
 * is tapped.
 */
package com.app.carcshj.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;

public class AboutUsActivity extends BaseActivity{
    ImageView backImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        backImageView= (ImageView)findViewById(R.id.activity_about_us_backImageView);
        // The activity itself is the listener, so taps on the back image arrive in the onClick
        // override below.
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back image id is handled; any other id falls through and does nothing.
            case R.id.activity_about_us_backImageView:
                onBackPressed();
                break;
        }
    }
}
