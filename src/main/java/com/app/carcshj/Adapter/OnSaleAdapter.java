/*
 * Lists the user's cars on sale with name and time, and routes three kinds of click (take off
 * sale, open item, edit) to one listener supplied by the caller. Each bind tags the off button,
 * the whole row and the edit button with a view type under tag_view_type and the row position
 * under tag_position. The listener reads both tags from the clicked view to know which action and
 * which CarModel in data apply.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.CarModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OnSaleAdapter extends RecyclerView.Adapter<OnSaleAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<CarModel> data = new ArrayList<>();
    public OnSaleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_onsale, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CarModel carModel = data.get(position);
        holder.name.setText(carModel.brand + " " + carModel.brief);
        holder.time.setText(Utils.paserTime(Integer.parseInt(carModel.time)));
        // view type tag tells the shared listener what was clicked: 1 off, 2 item, 3 edit
        holder.off.setTag(R.id.tag_view_type, 1);
        // Position is re-tagged on every bind because recycled holders move to new rows. It is the
        // position at bind time, so it goes stale if items are inserted or removed without a
        // rebind.
        holder.off.setTag(R.id.tag_position, position);
        holder.off.setOnClickListener(onClickListener);
        holder.itemView.setTag(R.id.tag_view_type, 2);
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.edit.setTag(R.id.tag_view_type, 3);
        holder.edit.setTag(R.id.tag_position, position);
        holder.edit.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, time, off, edit;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_onsale_nameTextView);
            time = (TextView) itemView.findViewById(R.id.item_onsale_timeTextView);
            off = (TextView) itemView.findViewById(R.id.item_onsale_offTextView);
            edit = (TextView) itemView.findViewById(R.id.item_onsale_editTextView);
        }
    }
    /**
     * Must be assigned before rows are bound, because setOnClickListener takes the value held at
     * that moment. A later assignment reaches only rows bound afterwards.
     */
    public View.OnClickListener onClickListener;
}
