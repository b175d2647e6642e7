/*
 * Shows captured notifications in a RecyclerView and removes entries by swipe-dismiss or by a tap
 * on a row's content. Rows are bound from mLists, and each app icon is resolved through
 * PackageManager. Both removal paths take the entry out of mLists, pass the same index to
 * NotificationMonitorService.removeIndex, notify DataCenter observers and send the delete
 * broadcast. A tap also fires the notification's own content intent, while a dismiss first plays
 * an explosion effect on the row.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.view.ItemTouch.ItemTouchHelperAdapter;
import com.dormero.cleaner.view.ItemTouch.ItemTouchHelperViewHolder;

import cool.mob.clear.R;

import explosionfield.ExplosionField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private PackageManager packageManager;
    /**
     * The caller's list is stored by reference, so removals made here also change that list.
     */
    private ArrayList<NotificationInfo> mLists;
    private Context context;

    private ExplosionField mExplosionField;
    private RecyclerView recyclerView = null;
    /**
     * Uses the looper of the thread that constructs the adapter. It delays the deletion of the
     * last row.
     */
    private Handler mHandler = new Handler();
    /**
     * Always deletes index 0. onItemDismiss posts this only when exactly one row remains, so that
     * row is the one being dismissed.
     */
    private Runnable mDeleteRunnable = new Runnable() {
        @Override
        public void run() {
            deleteAnimItem(0);
        }
    };
    public NotificationAdapter(ArrayList<NotificationInfo> mLists, Activity context, RecyclerView recyclerView) {
        this.mLists = mLists;
        // Inflation and broadcasts use the application context, and the explosion effect is
        // attached to the activity's window.
        this.context = context.getApplicationContext();
        this.packageManager = context.getPackageManager();

        this.mExplosionField = ExplosionField.attach2Window(new WeakReference<Activity>(context).get());
        this.recyclerView = recyclerView;
    }

    /**
     * Only replaces the backing list. No notify call is made here, so rows change only at the next
     * notify or layout pass.
     */
    public void setData(ArrayList<NotificationInfo> mLists){
        this.mLists = mLists;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.c3,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationInfo notificationInfo = mLists.get(position);
        if (notificationInfo != null){
            try {
                // Uses the icon of the posting package. If that package is not found or has no
                // icon, the platform's default activity icon is shown.
                Drawable icon = packageManager.getPackageInfo(notificationInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo.loadIcon(packageManager);
                if (icon!=null){
                    holder.icon.setImageDrawable(icon);
                }else {
                    holder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            holder.title.setText(notificationInfo.getNotificationTitle());
            holder.title.setSelected(true);
            holder.content.setText(notificationInfo.getNotificationContent());
            holder.content.setSelected(true);
            holder.time.setText(notificationInfo.getTime());
            // The click handler on the content view reads its position from this tag.
            holder.content.setTag(position);
            // A null or empty content hides the content view, and a hidden view cannot receive the
            // tap that onClick handles.
            holder.content.setVisibility(
                    notificationInfo.getNotificationContent() == null
                            || notificationInfo.getNotificationContent().length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mLists==null?0:mLists.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Drag moves are never accepted.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        if (getItemCount() == 0){
            return;
        }
        // Returns null for rows that are not laid out. Those rows skip the explosion but are still
        // removed, and an exception from the effect is only logged.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                try {
                    mExplosionField.explode(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When only one row is left, removal waits 400 ms so the explosion can play before the
        // list empties. Otherwise the row is removed at once.
        if (getItemCount() == 1) {
            mHandler.postDelayed(mDeleteRunnable, 400);
        } else {
            deleteAnimItem(position);
        }
    }


    /**
     * Positions past the end are ignored. With 3 items, position 2 passes because 3 >= 3, and
     * position 3 is skipped because 3 >= 4 is false.
     */
    private void deleteAnimItem(int position) {
        if (mLists.size() >= position + 1) {
            mLists.remove(position);
            notifyItemRemoved(position);
            // Later rows move up one: their position tags are bound again.
            notifyItemRangeChanged(position, mLists.size() - position);
            // Passes the adapter index to the service. The tap path does the same thing right
            // after its own removal.
            NotificationMonitorService.removeIndex(position);
            DataCenter.notifyObservers(21, 0, null);
            context.sendBroadcast(new Intent("delete.notification.action"));
        }
    }
    /**
     * Holds the five bound row views. The item-touch selection callbacks do nothing.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        @BindView(R.id.dx)
        ImageView icon;
        @BindView(R.id.j_)
        TextView title;
        @BindView(R.id.c0)
        TextView content;
        @BindView(R.id.j9)
        TextView time;
        @BindView(R.id.c2)
        LinearLayout content_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
        /**
         * A tap on an entry without a StatusBarNotification does nothing. Otherwise the entry is
         * removed and listeners are told before the content intent is sent on API 18 and above.
         * The row is gone even if the intent turns out to be canceled, in which case the exception
         * is only logged.
         */
        @OnClick(R.id.c0)
        public void onClick(View view){
            if (null != view) {
                Object tag = view.getTag();
                if (null != tag) {
                    // Unboxes the Integer tag. The notifyDataSetChanged call below rebinds every
                    // row, so the tags of the remaining rows are renewed.
                    int position = (int) tag;
                    NotificationInfo notificationInfo = mLists.get(position);
                    StatusBarNotification notification = notificationInfo.getNotification();
                    if (notification != null) {
                        mLists.remove(position);
                        NotificationMonitorService.removeIndex(position);
                        notifyDataSetChanged();
                        DataCenter.notifyObservers(21, 0, null);
                        context.sendBroadcast(new Intent("delete.notification.action"));
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                    && notification.getNotification() != null
                                    && notification.getNotification().contentIntent != null) {
                                notification.getNotification().contentIntent.send();
                            }
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

}
