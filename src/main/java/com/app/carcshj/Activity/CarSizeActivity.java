/*
 * Offers a fixed grid of eighteen engine sizes, from 0.8 to 6.0, and hands the tapped one back to
 * the calling screen.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.carcshj.Adapter.CarSizeAdapter;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CarSizeActivity extends BaseActivity {

    CarSizeAdapter carSizeAdapter;
    GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_size);

        mGridView = (GridView) findViewById(R.id.activity_car_sizeGridView);

        // Final so the click listener can read it; a grid position is the index into this list, so
        // position 0 gives "0.8" and position 17 gives "6.0".
        final List<String> sizes = new ArrayList<>();
        sizes.add("0.8");
        sizes.add("1.0");
        sizes.add("1.2");
        sizes.add("1.3");
        sizes.add("1.4");
        sizes.add("1.5");
        sizes.add("1.6");
        sizes.add("1.8");
        sizes.add("2.0");
        sizes.add("2.2");
        sizes.add("2.4");
        sizes.add("2.5");
        sizes.add("2.8");
        sizes.add("3.0");
        sizes.add("3.6");
        sizes.add("4.0");
        sizes.add("5.0");
        sizes.add("6.0");

        // The adapter is built from this same list, so the grid order matches the index lookup in
        // the click listener.
        carSizeAdapter = new CarSizeAdapter(getApplicationContext(), R.layout.item_car_size, sizes);
        mGridView.setAdapter(carSizeAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String size = sizes.get(position);
                Intent intent = new Intent();
                intent.putExtra("size", size);
                // The result carries the "size" extra. Closing right away returns control to the
                // caller.
                setResult(RESULT_OK, intent);
                CarSizeActivity.this.finish();
            }
        });

    }
}
