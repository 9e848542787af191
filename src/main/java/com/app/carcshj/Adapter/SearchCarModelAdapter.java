/*
 * Fills a list or grid of car models from PublishCarModel items, each a name and a drawable
 * resource id, and highlights one selected entry. setSeclection records the chosen position, and
 * getView compares each row against it to choose between two border backgrounds.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.carcshj.Model.PublishCarModel;
import com.app.carcshj.R;

import java.util.List;

public class SearchCarModelAdapter extends ArrayAdapter<PublishCarModel> {
    int resource;
    /**
     * -1 matches no position, so nothing is highlighted until setSeclection is called.
     */
    int clickTemp = -1;
    public SearchCarModelAdapter(Context context, int textViewResouceId, List<PublishCarModel> objects){
        super(context, textViewResouceId, objects);
        resource = textViewResouceId;
    }
    public void setSeclection(int position){
        // Only stores the index; the highlight changes when getView runs again, for example after
        // notifyDataSetChanged.
        clickTemp = position;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // convertView is reused when given. The layout resource passed to the constructor must
        // have a LinearLayout root, or either cast throws ClassCastException.
        if(convertView == null){
             layout= (LinearLayout) LayoutInflater.from(getContext()).inflate(resource, null);
        }
        else{
             layout = (LinearLayout) convertView;
        }
        TextView textView = (TextView) layout.findViewById(R.id.item_search_carmodel_carTextView);
        ImageView imageView = (ImageView) layout.findViewById(R.id.item_search_carmodel_carImageView);
        textView.setText(getItem(position).name);
        imageView.setImageResource(getItem(position).img);
        // highlight the selected entry
        if (clickTemp == position) {
            layout.setBackgroundResource(R.drawable.background_border_four);
        } else {
            layout.setBackgroundResource(R.drawable.background_border_three);
        }
        return layout;
    }
}
