/*
 * Binds CarModel entries into car listing cards. Each card has a remote photo loaded through
 * Universal Image Loader and a translucent info strip with license and mileage. It also has a
 * title joined from brand, volume, head and brief, a total price, and an optional down payment.
 * Data comes in through the public list, and each row is filled independently in onBindViewHolder.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.carcshj.Model.CarModel;
import com.app.carcshj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<CarModel> data = new ArrayList<>();
    public CarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_car, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CarModel carModel = data.get(position);
        // motor is treated as a file name and appended to the upload folder path; the shared
        // ImageLoader loads it into the holder's ImageView.
        ImageLoader.getInstance().displayImage("http://app.carshop.example/su/Public/Uploads/" + carModel.motor, holder.image);
        // Alpha is set on every bind, so the info strip is 30% opaque whatever the layout itself
        // declares.
        holder.infoArea.setAlpha(0.3f);
        // Mileage is shown in units of ten thousand kilometres, so mileage "3.5" ends the text
        // with "/3.5万公里".
        holder.info.setText(carModel.license + "/" + carModel.mileage + "万公里");
        holder.title.setText(carModel.brand + " " + carModel.volume + " " + carModel.head + " " + carModel.brief + " ");
        holder.price.setText("总价" + carModel.price + "万");
        // A payment of exactly "0" means no down payment, and the slot is filled with spaces
        // instead of a "首付" label. payment must be non-null, because equals is called on it.
        if (carModel.payment.equals("0")) {
            holder.price2.setText("            ");
        } else {
            holder.price2.setVisibility(View.VISIBLE);
            holder.price2.setText("首付" + carModel.payment + "万");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, info, price, price2;
        public View infoArea;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_carImageView);
            info = (TextView) itemView.findViewById(R.id.item_carInfoTextView);
            title = (TextView) itemView.findViewById(R.id.item_car_titleTextView);
            price = (TextView) itemView.findViewById(R.id.item_cat_priceTextView);
            price2 = (TextView) itemView.findViewById(R.id.item_cat_price2TextView);
            infoArea = itemView.findViewById(R.id.item_carInfoView);
        }
    }
}
