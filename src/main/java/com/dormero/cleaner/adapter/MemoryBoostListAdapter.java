/*
 * Feeds an expandable list with two groups: a recommendation group holding one CPU cool-down row,
 * and a running-app group whose children are app entries with checkboxes. The constructor adds the
 * recommendation group first and the running-app group second, and setRamBoostGroupInfo relies on
 * that order. Child rows use one of two layouts, chosen by child type. Selection counts live on
 * the group objects. The header's select-all toggle rewrites the count and every child's flag,
 * redraws, and asks the host activity to refresh its header. The activity is held weakly, and each
 * later use checks that it is still alive.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.activity.MemoryBoostActivity;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.util.Const;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class MemoryBoostListAdapter extends BaseExpandableListAdapter {

    /**
     * After construction it holds two entries in fixed order: the recommendation group in slot 0
     * and the running apps in slot 1.
     */
    private ArrayList<MemoryBoostGroupInfo> mList = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the activity alive. When get() returns null, the
     * steps that need the activity are skipped.
     */
    private final WeakReference<MemoryBoostActivity> mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays true until changeProgressState(false) is called; while it is true, the running-app
     * header hides its count and select-all box.
     */
    private boolean mLoading = true;
    /**
     * Read once at construction. A value of 0 picks one temperature unit string and any other
     * value picks the other, so a later setting change takes effect only with a new adapter.
     */
    private int mTempType;

    public MemoryBoostListAdapter(MemoryBoostActivity activity) {
        mActivity = new WeakReference<>(activity);
        mLayoutInflater = LayoutInflater.from(activity);
        mTempType = SettingInfo.getInstance(activity).getCpuTempType();
        // Type 1 marks the recommendation group and its cool-down child; type 0 marks the
        // running-app group and its app rows.
        MemoryBoostGroupInfo recommendGroupInfo = new MemoryBoostGroupInfo();
        recommendGroupInfo.type = 1;
        recommendGroupInfo.title = activity.getString(R.string.fw);
        ArrayList<MemoryBoostAppInfo> list = new ArrayList<>();
        list.add(loadRecommendGroupInfo(recommendGroupInfo, activity));
        // This list replaces the group's own list and holds the single cool-down item returned by
        // loadRecommendGroupInfo.
        recommendGroupInfo.mList = list;
        mList.add(recommendGroupInfo);

        MemoryBoostGroupInfo runningAppGroupInfo = new MemoryBoostGroupInfo();
        runningAppGroupInfo.type = 0;
        runningAppGroupInfo.title = activity.getString(R.string.fx);
        mList.add(runningAppGroupInfo);
    }

    private MemoryBoostAppInfo loadRecommendGroupInfo(MemoryBoostGroupInfo recommendGroupInfo, Activity activity) {
        MemoryBoostAppInfo appInfo = new MemoryBoostAppInfo();
        appInfo.type = 1;
        appInfo.title = activity.getString(R.string.bt);
        // Starts at 35 and keeps that value until refreshCpuTemp changes it.
        appInfo.temp = 35;
        recommendGroupInfo.mList.add(appInfo);
        return appInfo;
    }

    public void setRamBoostGroupInfo(MemoryBoostGroupInfo runningAppGroupInfo) {
        // Overwrites slot 1, the running-app group, so the constructor must keep adding the
        // recommendation group first. The list is not redrawn here; changeProgressState is one way
        // to redraw it.
        mList.set(1, runningAppGroupInfo);
    }

    /**
     * Sets the temperature on the first type-1 child of the recommendation group, and only while
     * the activity is alive. It does not notify the list, so the new value appears on the next
     * redraw.
     */
    public void refreshCpuTemp(int temp) {
        MemoryBoostGroupInfo recommendGroupInfo = getRecommendGroupInfo();
        for (MemoryBoostAppInfo info : recommendGroupInfo.mList) {
            Activity activity = mActivity.get();
            if (activity != null && info.type == 1) {
                info.temp = temp;
                break;
            }
        }
    }

    public void changeProgressState(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    /**
     * Linear search by type; returns null when no group has type 1.
     */
    public MemoryBoostGroupInfo getRecommendGroupInfo() {
        for (MemoryBoostGroupInfo info : mList) {
            if (info.type == 1) {
                return info;
            }
        }
        return null;
    }

    public MemoryBoostGroupInfo getRunningAppGroupInfo() {
        for (MemoryBoostGroupInfo info : mList) {
            if (info.type == 0) return info;
        }
        return null;
    }

    /**
     * Runs the same search as getRunningAppGroupInfo, with an extra guard for a null or empty
     * list.
     */
    public MemoryBoostGroupInfo getRunningAppGroup() {
        if (mList != null && mList.size() > 0) {
            for (MemoryBoostGroupInfo info : mList) {
                if (info.type == 0) return info;
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // As built, group 0 has one child and group 1 has as many children as its app list.
        return mList.get(groupPosition).mList.size();
    }

    @Override
    public MemoryBoostGroupInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public MemoryBoostAppInfo getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).mList.get(childPosition);
    }

    /**
     * The two groups keep their slots, so a slot is a stable id; every child id is 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bq, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        MemoryBoostGroupInfo info = getGroup(groupPosition);
        // title
        holder.tvTitle.setText(info.title);
        // Only the running-app header shows a count and a select-all box; the recommendation
        // header hides both.
        if (info.type == 0) {
            if (mLoading) {
                holder.mSelectedAll.setVisibility(View.GONE);
                holder.tvChildCount.setVisibility(View.GONE);
            } else {
                holder.mSelectedAll.setVisibility(View.VISIBLE);
                holder.tvChildCount.setVisibility(View.VISIBLE);
            }
            // children count
            holder.tvChildCount.setText(String.valueOf(info.mList.size()));
            // all selected button
            holder.mSelectedAll.setTag(groupPosition);
            // The tag set just above holds the group position that onClick reads back. The box has
            // three states: with 2 of 5 selected it is checked with drawable f8, with 5 of 5 it is
            // checked with bx, and with 0 it is unchecked with bx.
            if (info.mSelectedCount > 0) {
                holder.mSelectedAll.setChecked(true);
                if (info.mSelectedCount < info.mList.size()) {
                    holder.mSelectedAll.setButtonDrawable(R.drawable.f8);
                } else {
                    holder.mSelectedAll.setButtonDrawable(R.drawable.bx);
                }
            } else {
                holder.mSelectedAll.setButtonDrawable(R.drawable.bx);
                holder.mSelectedAll.setChecked(false);
            }
        } else {
            holder.mSelectedAll.setVisibility(View.GONE);
            holder.tvChildCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Two recycled view pools, one per child layout, keep a cool-down view from being handed
        // to the app-row builder, so getChildType must return only 0 or 1.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        MemoryBoostAppInfo info = getChild(groupPosition, childPosition);
        if (info.type == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Type 1 builds the cool-down row; any other type builds an app row.
        return getChildType(groupPosition, childPosition) == 1
                ? createCoolDownView(groupPosition, childPosition, isLastChild, convertView, parent)
                : createRunningAppView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    private View createCoolDownView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Activity activity = mActivity.get();
        // The listener is attached only when the view is inflated. It looks up the activity at
        // click time, so a recycled view never holds a stale activity.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bm, parent, false);
            convertView.findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemoryBoostActivity activity = mActivity.get();
                    if (activity != null) {
                        activity.startCoolDown();
                    }
                }
            });
        }
        MemoryBoostAppInfo info = getChild(groupPosition, childPosition);
        // title
        TextView tvTitle = (TextView) convertView.findViewById(R.id.k7);
        tvTitle.setText(info.title);
        // temp
        TextView tvTemp = (TextView) convertView.findViewById(R.id.k6);
        String strTemp = null;
        // With temp 35 and mTempType 0, the text is "35" followed by the fh string. If the
        // activity is gone, strTemp stays null and the temperature text is cleared.
        if (activity != null)
            strTemp = mTempType == 0 ? (info.temp + activity.getString(R.string.fh))
                    : (info.temp + activity.getString(R.string.fi));
        if (activity != null) {
            // The title set from info.title is overwritten with one of three fixed strings, chosen
            // by temperature style: FINE, HIGH, or anything else.
            if (Util.getCpuStyle(activity, info.temp) == Const.CpuTempStyle.FINE) {
                tvTitle.setText(R.string.bt);
            } else if (Util.getCpuStyle(activity, info.temp) == Const.CpuTempStyle.HIGH) {
                tvTitle.setText(R.string.bs);
            } else {
                tvTitle.setText(R.string.br);
            }
        }
        tvTemp.setText(strTemp);
        return convertView;
    }

    private View createRunningAppView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Activity activity = mActivity.get();
        ChildHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bo, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
            if (activity != null) {
                // Only newly inflated rows animate, and the duration grows by 100 ms per position:
                // child 3 runs 300 ms longer than child 0, which staggers the entrance.
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.s);
                anim.setDuration(anim.getDuration() + childPosition * 100);
                convertView.startAnimation(anim);
            }
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        MemoryBoostAppInfo info = getChild(groupPosition, childPosition);

        // icon
        holder.ivIcon.setImageDrawable(info.icon);

        // title
        holder.tvTitle.setText(info.title);

        // runtime & size
        if (activity != null) {
            holder.tvRuntime.setText(Util.formatStartTime(activity, info.runningTime));
            // A runtime of 0 removes the field from the layout (GONE), while a size of 0 or less
            // only hides it (INVISIBLE), so the row keeps its space.
            holder.tvRuntime.setVisibility(info.runningTime == 0 ? View.GONE : View.VISIBLE);
            holder.tvSize.setText(Util.formatSize(activity, info.ramSize));
            holder.tvSize.setVisibility(info.ramSize > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // check box
        holder.mSelected.setChecked(info.selected);

        // Unselected rows dim the left block to 60 percent opacity.
        holder.mLeftLayout.setAlpha(info.selected ? 1f : 0.6f);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click callbacks for every row.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    class GroupHolder {

        @BindView(R.id.k7)
        TextView tvTitle;
        @BindView(R.id.jv)
        TextView tvChildCount;
        @BindView(R.id.br)
        CheckBox mSelectedAll;

        public GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.br})
        public void onClick(View v) {
            // The activity may already be gone; the selection still changes, and only the header
            // refresh is skipped.
            MemoryBoostActivity activity = mActivity.get();
            switch (v.getId()) {
                case R.id.br:
                    int groupPosition = (int) v.getTag();
                    MemoryBoostGroupInfo groupInfo = getGroup(groupPosition);
                    // Toggle rule: any selection clears the whole group, and no selection selects
                    // all of it. With 2 of 5 selected the count becomes 0; with 0 of 5 it becomes
                    // 5.
                    if (groupInfo.mSelectedCount > 0) {
                        groupInfo.mSelectedCount = 0;// cancel
                    } else {
                        groupInfo.mSelectedCount = groupInfo.mList.size(); // check all
                    }
                    for (MemoryBoostAppInfo appInfo : groupInfo.mList) {
                        // Each child's flag follows the count, so the rows and the header's
                        // three-state box agree.
                        appInfo.selected = groupInfo.mSelectedCount != 0;
                    }
                    // Redraws the rows so the header drawable and child checkboxes show the new
                    // state before the activity refreshes its header.
                    notifyDataSetChanged();
                    if (activity != null) activity.refreshHeaderInfo();
                    break;
            }
        }
    }

    class ChildHolder {

        @BindView(R.id.es)
        ImageView ivIcon;
        @BindView(R.id.k7)
        TextView tvTitle;
        @BindView(R.id.k0)
        TextView tvRuntime;
        @BindView(R.id.k2)
        TextView tvSize;
        @BindView(R.id.bq)
        CheckBox mSelected;
        @BindView(R.id.fj)
        LinearLayout mLeftLayout;


        public ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
