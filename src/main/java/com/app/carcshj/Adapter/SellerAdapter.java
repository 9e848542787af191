/*
 * Lists sellers in a RecyclerView from the public data list, bound by position. Each row loads the
 * seller's avatar by file name from the upload folder and shows the name. It also shows the main
 * car models joined from the shape list and the years in business.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Model.SellerModel;
import com.app.carcshj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SellerAdapter extends RecyclerView.Adapter<SellerAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<SellerModel> data = new ArrayList<>();
    public SellerAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_seller, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SellerModel sellerModel = data.get(position);
        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + sellerModel.img, holder.img);
        holder.name.setText(sellerModel.name);
        // Each shape entry is appended followed by a space, so ["SUV", "MPV"] gives "SUV MPV " and
        // an empty list leaves only the label. shape must be non-null.
        String carModels = "";
        for(int i = 0; i < sellerModel.shape.size(); i++){
            carModels = carModels + sellerModel.shape.get(i) + " ";
        }
        holder.importCarModel.setText("主营车型:" + carModels);
        holder.time.setText("从业时间: " + sellerModel.year);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView name, importCarModel, time;
        public ImageView img;
        public MyViewHolder(View itemView){
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_sellerImageView);
            // These lookups use ids named for the result rows, so item_seller must contain views
            // with those ids or findViewById returns null.
            name = (TextView) itemView.findViewById(R.id.item_result_nameTextView);
            importCarModel = (TextView) itemView.findViewById(R.id.item_result_timeTextView);
            time = (TextView) itemView.findViewById(R.id.item_result_priceTextView);
        }
    }
}
