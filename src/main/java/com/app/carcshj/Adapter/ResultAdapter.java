/*
 * Displays search results as cards built from SearchCarModel. The photo is loaded by file name
 * from the upload folder, then the name, license with mileage, price and down payment are joined
 * into labels. Rows come from the public data list and are bound purely by position, with no click
 * handling here.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Model.SearchCarModel;
import com.app.carcshj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {
    LayoutInflater inflater;
    public List<SearchCarModel> data = new ArrayList<>();
    public ResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchCarModel searchCarModel = data.get(position);
        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + searchCarModel.motor , holder.img);
        // Unlike CarAdapter, the title leaves out head, and the down payment is always shown, even
        // when it is "0".
        holder.name.setText(searchCarModel.brand + " " + searchCarModel.volume + " " + searchCarModel.brief);
        // The view held as time shows license and mileage, with mileage in ten-thousand-kilometre
        // units, so mileage "6" ends the text with "/6万公里".
        holder.time.setText(searchCarModel.license + "/"+searchCarModel.mileage +"万公里");
        holder.price.setText(searchCarModel.price+"万");
        holder.first.setText("首付"+searchCarModel.payment+"万");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView name, time, price, first;
        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_resultImageView);
            name = (TextView) itemView.findViewById(R.id.item_result_nameTextView);
            time = (TextView) itemView.findViewById(R.id.item_result_timeTextView);
            price = (TextView) itemView.findViewById(R.id.item_result_priceTextView);
            first = (TextView) itemView.findViewById(R.id.item_result_firstTextView);
        }
    }
}
