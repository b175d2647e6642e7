/*
 * Lists apps for notification filtering below a header row that toggles the quiet-notification
 * switch stored in SettingInfo. Position 0 is always the header and list entries are shifted down
 * by one, so the item count is the list size plus one. The open field mirrors the stored switch
 * and decides whether rows look active and accept taps. A row tap flips that app's ischeck and
 * saves the checked package names back to SettingInfo. Turning the switch off also clears the
 * service's captured notifications and calls NotificationManager's cancel method.
 */
package com.dormero.cleaner.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.bean.NotificationSetInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.SettingInfo;

import cool.mob.clear.R;

import java.util.ArrayList;

public class NotificationSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int ITEM_HEAD = 0;
    private final int ITEM_NORMAL = 1;
    public ArrayList<NotificationSetInfo> list;
    public Context context;
    private PackageManager packageManager;
    /**
     * Cached copy of the quiet switch. RefreshNotificationSwitch reads it again and rebinds all
     * rows.
     */
    private boolean open = false;
    public NotificationSetAdapter(ArrayList<NotificationSetInfo> list, Context context) {
        this.list = list;
        this.context = context;
        this.packageManager = context.getPackageManager();
        open = SettingInfo.getInstance(context).getNotificationQuietSwitch();
    }
    public void RefreshNotificationSwitch(){
        open = SettingInfo.getInstance(context).getNotificationQuietSwitch();
        notifyDataSetChanged();
    }
    public void setData(ArrayList<NotificationSetInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type, whatever the list holds.
        return position == 0 ? ITEM_HEAD : ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_NORMAL) {
            View v = LayoutInflater.from(context).inflate(R.layout.c8, parent, false);
            holder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.c7, parent, false);
            holder = new HeadViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // While the switch is off, rows are dimmed to 30% opacity and their checkboxes are
            // disabled.
            viewHolder.content.setAlpha(open?1.0f:0.3f);
            // Row positions start at 1, so position 3 reads list index 2.
            NotificationSetInfo notificationSetInfo = list.get(position - 1);
            if (notificationSetInfo != null) {
                try {
                    Drawable icon = packageManager.getPackageInfo(notificationSetInfo.pkg, PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo.loadIcon(packageManager);
                    if (icon != null) {
                        viewHolder.icon.setImageDrawable(icon);
                    } else {
                        viewHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    viewHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                }
                viewHolder.name.setText(notificationSetInfo.name);
                viewHolder.checkbox.setChecked(notificationSetInfo.ischeck);
                viewHolder.content.setTag(position);
                viewHolder.checkbox.setEnabled(open);
            }
        } else {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The header reads the stored setting directly instead of the cached open value.
            headViewHolder.checkbox.setChecked(SettingInfo.getInstance(context).getNotificationQuietSwitch());
            headViewHolder.stateText.setText(headViewHolder.checkbox.isChecked()?R.string.dw:R.string.bi);
        }
    }

    @Override
    public int getItemCount() {
        // A null list still gives one item, the header.
        return list == null ? 1 : list.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dx)
        ImageView icon;
        @BindView(R.id.g5)
        TextView name;
        @BindView(R.id.bp)
        CheckBox checkbox;
        @BindView(R.id.c0)
        LinearLayout content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Taps are ignored while the switch is off. Otherwise the tag gives the adapter position,
         * the entry at position - 1 is flipped, only that row is rebound and the whole checked set
         * is saved.
         */
        @OnClick(R.id.c0)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.c0:
                    if(open){
                        int position = (int) view.getTag();
                        NotificationSetInfo notificationSetInfo = list.get(position - 1);
                        notificationSetInfo.ischeck = !notificationSetInfo.ischeck;
                        notifyItemChanged(position);
                        saveData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dp)
        LinearLayout content;
        @BindView(R.id.iv)
        Switch checkbox;
        @BindView(R.id.ip)
        TextView stateText;
        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.dp)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dp:
                    // Flips the stored switch and tells DataCenter observers. If the new value is
                    // off, it also clears NotificationMonitorService.notifications and calls
                    // CancelNotificationManager. The final RefreshNotificationSwitch reads the
                    // setting again, so every row's dimming and checkbox state follow it.
                    SettingInfo.getInstance(context).setNotificationQuietSwitch(!SettingInfo.getInstance(context).getNotificationQuietSwitch());
                    DataCenter.notifyObservers(22, 0, null);
                    notifyItemChanged(0);
                    if (!SettingInfo.getInstance(context).getNotificationQuietSwitch()) {
                        NotificationMonitorService.notifications.clear();
                        NotificationManager.getInstance(context).CancelNotificationManager();
                    }
                    RefreshNotificationSwitch();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the checked package names, each followed by a comma, so with a.b and c.d checked it
     * stores a.b,c.d, with a trailing comma. When nothing is checked, a single comma is stored
     * instead.
     */
    private void saveData() {
        StringBuffer str = new StringBuffer();
        // If list is null, the check in the loop condition skips the loop, so the single-comma
        // value is saved.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).ischeck) {
                str.append(list.get(i).pkg);
                str.append(",");
            }
        }
        String black = str.toString();
        if(black.length()==0){
            black=",";
        }
        SettingInfo.getInstance(context).setNotificationBackList(black);
    }
}
