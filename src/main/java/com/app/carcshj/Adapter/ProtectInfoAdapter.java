/*
 * Shows a list of named items, each with yes and no buttons that report to a single
 * caller-supplied listener. onBindViewHolder writes the name and tags both buttons with a view
 * type and the row position. From those tags the listener recovers which answer was chosen for
 * which ProtectInfoModel in data.
 */
package com.app.carcshj.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.carcshj.Model.ProtectInfoModel;
import com.app.carcshj.R;

import java.util.ArrayList;
import java.util.List;

public class ProtectInfoAdapter extends RecyclerView.Adapter<ProtectInfoAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public List<ProtectInfoModel> data = new ArrayList<>();
    public ProtectInfoAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_protect_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.nameTextView.setText(data.get(position).name);
        // view type tag tells the shared listener what was clicked: 1 yes, 2 no
        holder.yesTextView.setTag(R.id.tag_view_type, 1);
        // Tagging on each bind keeps the position in step with recycled holders. The listener
        // reads it back as an Integer with getTag(R.id.tag_position).
        holder.yesTextView.setTag(R.id.tag_position, position);
        holder.yesTextView.setOnClickListener(onClickListener);
        holder.noTextView.setTag(R.id.tag_view_type, 2);
        holder.noTextView.setTag(R.id.tag_position, position);
        holder.noTextView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView,yesTextView,noTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.item_protect_info_nameTextView);
            yesTextView = (TextView) itemView.findViewById(R.id.item_protect_info_yesTextView);
            noTextView = (TextView) itemView.findViewById(R.id.item_protect_info_noTextView);
        }
    }
    /**
     * Read at bind time, so it must be set before the list first appears; rows bound while it is
     * null get no click handling from this adapter.
     */
    public View.OnClickListener onClickListener;
}
