package com.dormero.cleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormero.cleaner.bean.BatteryInfo;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery ranking: each app's icon, name, share of the CPU time and a checkbox; a tap on a row
 * selects or unselects the app.
 */
public class BatteryAdapter extends RecyclerView.Adapter<BatteryAdapter.ViewHolder> {
    private Context mContext;
    private List<BatteryInfo> mList;

    public BatteryAdapter(Context context, List<BatteryInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * The apps whose checkbox is on, in list order.
     */
    public ArrayList<BatteryInfo> getSelectList() {
        ArrayList<BatteryInfo> selected = new ArrayList<>();
        for (BatteryInfo info : mList) {
            if (info.selected) {
                selected.add(info);
            }
        }
        return selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.battery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BatteryInfo info = mList.get(position);
        holder.mIcon.setImageDrawable(info.icon);
        holder.mName.setText(info.name);
        holder.mPercent.setText(info.percent + "%");
        holder.mCheckBox.setChecked(info.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.selected = !info.selected;
                holder.mCheckBox.setChecked(info.selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;
        TextView mPercent;
        CheckBox mCheckBox;

        ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.battery_icon);
            mName = (TextView) itemView.findViewById(R.id.battery_name);
            mPercent = (TextView) itemView.findViewById(R.id.battery_percent);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.battery_check);
        }
    }
}
