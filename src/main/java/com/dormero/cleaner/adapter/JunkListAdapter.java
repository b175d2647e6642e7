/*
 * Feeds an animated expandable list with three junk groups that live in fixed slots of mList: slot
 * 0 holds the type-0 group, slot 1 the type-1 group and slot 2 the type-3 group, and no code here
 * adds or removes slots. Scan results arrive through setData, which swaps a slot's group only when
 * the new one is not smaller. Each notifyDataSetChanged prunes zero-size children before the views
 * redraw. Group rows show a progress bar until changeProgressState(false), and after
 * startRemoveSelectedItems the selected child rows fade out as they are bound, while selection
 * toggles on group rows write into the JunkGroupInfo objects and ask the activity to refresh its
 * header.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.App;
import com.dormero.cleaner.activity.JunkClearActivity;
import com.dormero.cleaner.bean.JunkApkInfo;
import com.dormero.cleaner.bean.JunkCacheInfo;
import com.dormero.cleaner.bean.JunkChildInfo;
import com.dormero.cleaner.bean.JunkGroupInfo;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.view.AnimatedExpandableListView;

import cool.mob.clear.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class JunkListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Held weakly so the adapter does not keep a finished activity alive; every use checks for
     * null and skips the text, sizes or animation that need it.
     */
    private final WeakReference<JunkClearActivity> mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * setData indexes slots 0 to 2 directly, so the order built in the constructor must not
     * change.
     */
    private ArrayList<JunkGroupInfo> mList = new ArrayList<>();

    /**
     * Starts true so group rows show the progress bar from the first draw until
     * changeProgressState(false) is called.
     */
    private boolean mLoading = true;
    private boolean mRemoving = false; // 是否正在移除的过程中
    /**
     * At first these are the same objects placed in mList; setData points them again at whatever
     * each slot holds after a swap.
     */
    private JunkGroupInfo junkCacheGroupInfo = null;
    private JunkGroupInfo junkAdGroupInfo = null;
    private JunkGroupInfo junkOtherGroupInfo = null;

    private AnimatedExpandableListView mListView = null;

    public JunkListAdapter(JunkClearActivity activity, AnimatedExpandableListView listView) {
        mActivity = new WeakReference<>(activity);
        mListView = listView;
        mLayoutInflater = LayoutInflater.from(activity);

        // Types 0, 1 and 3 are added in this order; getCacheGroupInfo and getAdGroupInfo search
        // for types 0 and 1, while setData relies on the slot order.
        junkCacheGroupInfo = new JunkGroupInfo(0);
        junkCacheGroupInfo.title = activity.getString(R.string.cs);
        mList.add(junkCacheGroupInfo);
        junkAdGroupInfo = new JunkGroupInfo(1);
        junkAdGroupInfo.title = activity.getString(R.string.cq);
        mList.add(junkAdGroupInfo);
        junkOtherGroupInfo = new JunkGroupInfo(3);
        junkOtherGroupInfo.title = activity.getString(R.string.cr);
        mList.add(junkOtherGroupInfo);
    }

    /**
     * A new group replaces its slot only when it has at least as many children as the one shown. A
     * smaller partial scan result therefore never shrinks the list. A null argument leaves that
     * slot as it is. The fields follow the groups shown, which notifyDataSetChanged prunes.
     */
    public void setData(JunkGroupInfo cache, JunkGroupInfo ad, JunkGroupInfo other) {
        if (cache != null) {
            // The cache slot has one more test: when both groups hold a system cache entry, the
            // new entry must be at least as large. Example: the current group has 4 children with
            // a system entry of 100 and the new one has 5 children with 80; the size check fails
            // and the current group stays. If either group lacks the entry, the child count alone
            // decides.
            if (cache.mList.size() >= mList.get(0).mList.size()) {
                // 在列表里面， 找到系统垃圾
                JunkCacheInfo newSystemCacheInfo = getSystemCacheInfo(cache);
                JunkCacheInfo curSystemCacheInfo = getSystemCacheInfo(mList.get(0));
                if (newSystemCacheInfo != null && curSystemCacheInfo != null && newSystemCacheInfo.size >= curSystemCacheInfo.size) {
                    mList.set(0, cache);
                } else if (newSystemCacheInfo == null || curSystemCacheInfo == null) {
                    mList.set(0, cache);
                }
            }
        }
        if (ad != null) {
            if (ad.mList.size() >= mList.get(1).mList.size()) {
                mList.set(1, ad);
            }
        }
        if (other != null) {
            if (other.mList.size() >= mList.get(2).mList.size()) {
                mList.set(2, other);
            }
        }
        this.junkCacheGroupInfo = mList.get(0);
        this.junkAdGroupInfo = mList.get(1);
        this.junkOtherGroupInfo = mList.get(2);
        notifyDataSetChanged();
    }

    /**
     * Returns the first JunkCacheInfo child whose pkg equals a string resource read through
     * App.getInstance(), or null if no child matches; it does not need the activity to be alive.
     */
    private JunkCacheInfo getSystemCacheInfo(JunkGroupInfo cacheGroup) {
        JunkCacheInfo junkCacheInfo = null;
        String systemCacheTitle = App.getInstance().getString(R.string.ct);
        Iterator<JunkChildInfo> iterator = cacheGroup.mList.iterator();
        while (iterator.hasNext()) {
            JunkChildInfo child = iterator.next();
            if ((child instanceof JunkCacheInfo) && (systemCacheTitle.equals(((JunkCacheInfo) child).pkg))) {
                junkCacheInfo = (JunkCacheInfo) child;
                break;
            }
        }
        return junkCacheInfo;
    }

    @Override
    public void notifyDataSetChanged() {
        // Each loop removes children whose size is zero or less and steps i back after a removal
        // so the shifted next child is checked. It stops once the group has fewer than two
        // children, so a group is never emptied this way. Example: sizes [0, 5, 0] become [5, 0]
        // at i 0, keep 5 at i 0, then drop the 0 at i 1, leaving [5]; sizes [0, 0] stop at [0].
        int i = 0;
        // 当列表改变的时候， 确保不显示size为0的列表
        while (junkCacheGroupInfo != null && junkCacheGroupInfo.mList != null && i < junkCacheGroupInfo.mList.size() && junkCacheGroupInfo.mList.size() >= 2) {
            if (junkCacheGroupInfo.mList.get(i).size <= 0) {
                junkCacheGroupInfo.mList.remove(i);
                i--;
            }
            i++;
        }

        i = 0;
        while (junkAdGroupInfo != null && junkAdGroupInfo.mList != null && i < junkAdGroupInfo.mList.size() && junkAdGroupInfo.mList.size() >= 2) {
            if (junkAdGroupInfo.mList.get(i).size <= 0) {
                junkAdGroupInfo.mList.remove(i);
                i--;
            }
            i++;
        }

        i = 0;
        while (junkOtherGroupInfo != null && junkOtherGroupInfo.mList != null && i < junkOtherGroupInfo.mList.size() && junkOtherGroupInfo.mList.size() >= 2) {
            if (junkOtherGroupInfo.mList.get(i).size <= 0) {
                junkOtherGroupInfo.mList.remove(i);
                i--;
            }
            i++;
        }

        // Pruning comes before the base call so the list redraws from the children that are
        // already trimmed.
        super.notifyDataSetChanged();
    }

    /**
     * Searches by type, not by slot, and returns null when no group has type 0.
     */
    public JunkGroupInfo getCacheGroupInfo() {
        Iterator<JunkGroupInfo> iterator = mList.iterator();
        JunkGroupInfo junkGroupInfo;
        while (iterator.hasNext()) {
            junkGroupInfo = iterator.next();
            if (junkGroupInfo.type == 0) {
                return junkGroupInfo;
            }
        }
        return null;
    }

    public JunkGroupInfo getAdGroupInfo() {
        Iterator<JunkGroupInfo> iterator = mList.iterator();
        JunkGroupInfo junkGroupInfo;
        while (iterator.hasNext()) {
            junkGroupInfo = iterator.next();
            if (junkGroupInfo.type == 1) {
                return junkGroupInfo;
            }
        }
        return null;
    }

    public void startRemoveSelectedItems() {
        mRemoving = true;
        notifyDataSetChanged();
    }

    public void changeProgressState(boolean isAnimating) {
        mLoading = isAnimating;
        notifyDataSetChanged();
    }

    /**
     * A shallow copy: callers can reorder or resize the returned list without touching mList, but
     * the JunkGroupInfo objects are shared.
     */
    public ArrayList<JunkGroupInfo> getAllItems() {
        ArrayList<JunkGroupInfo> list = new ArrayList<>();
        list.addAll(mList);
        return list;
    }

    /* ==================== 以下为ExpandableList 的override接口 ====================*/
    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public JunkGroupInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public JunkChildInfo getChild(int groupPosition, int childPosition) {
        // A position past the end yields an empty JunkCacheInfo placeholder instead of throwing,
        // so a row requested during a data change still binds.
        if (groupPosition < mList.size() && childPosition < mList.get(groupPosition).mList.size()) {
            return mList.get(groupPosition).mList.get(childPosition);
        }
        return new JunkCacheInfo();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The three groups keep their slots, so a slot is a stable id.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // If the activity is gone, the size text keeps whatever it showed before.
        Activity activity = mActivity.get();
        GroupHolder holder;
        // Recycled rows carry their holder as the view tag, so only new rows are inflated and
        // bound.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bp, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // 加载状态隐藏大小与全选框，显示progressBar
        // 切换到非加载状态，重新显示剩下控件
        if (mLoading) {
            holder.tvSize.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mSelectedAll.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mSelectedAll.setVisibility(View.VISIBLE);
        }

        // The position is stored on both clickable views because GroupHolder.onClick reads it back
        // from the tag to find the group.
        holder.mExpandLayout.setTag(groupPosition);
        if (isExpanded) {
            holder.ivArrow.setImageResource(R.drawable.fh);
        } else {
            holder.ivArrow.setImageResource(R.drawable.bf);
        }

        JunkGroupInfo groupInfo = getGroup(groupPosition);
        holder.tvTitle.setText(groupInfo.title);
        if (activity != null)
            holder.tvSize.setText(Util.formatSize(activity, groupInfo.selectedSize));

        holder.mSelectedAll.setTag(groupPosition);

        // 当选中的子节点为部分时，显示另一种勾选图标
        if (groupInfo.mSelectedCount > 0) {
            holder.mSelectedAll.setChecked(true);
            // Example: 2 of 5 children selected takes this branch and shows the partial icon; 5 of
            // 5 keeps the normal icon, checked.
            if (groupInfo.mSelectedCount < groupInfo.mList.size()) {
                holder.mSelectedAll.setButtonDrawable(R.drawable.f8);
            } else {
                holder.mSelectedAll.setButtonDrawable(R.drawable.bx);
            }
        } else {
            holder.mSelectedAll.setButtonDrawable(R.drawable.bx);
            holder.mSelectedAll.setChecked(false);
        }

        // Group展开的时候隐藏bom,没元素的group始终显示
        if (groupInfo.mList.size() == 0) {
            holder.mBomLine.setVisibility(View.VISIBLE);
        } else {
            holder.mBomLine.setVisibility(mListView.isGroupExpanded(groupPosition) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*============================ ExpandableListAdapter接口 ===============================*/

    /*=============================AnimatedExpandableListView的Listener接口 ===============================*/

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }
    /*=============================AnimatedExpandableListView的Listener接口 ===============================*/

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Activity activity = mActivity.get();
        ChildHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.bn, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
            // Only freshly inflated rows animate in, and not while removing; recycled rows appear
            // without the entry animation. Example: child 3 runs for 700 ms.
            if (!mRemoving && activity != null) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.s);
                // 每个子项的动画时长依次增加100ms
                animation.setDuration(400 + (childPosition * 100));
                convertView.startAnimation(animation);
            }
        } else {
            holder = (ChildHolder) convertView.getTag();
            // A row that faded out while removing may come back for another row.
            convertView.setVisibility(View.VISIBLE);
        }

        // Both paddings stay zero when the activity is gone.
        int normalPadding = 0;
        int innerPadding = 0;
        int lastPadding = 0;
        if (activity != null) {
            normalPadding = activity.getResources().getDimensionPixelOffset(R.dimen.ez);
            innerPadding = activity.getResources().getDimensionPixelOffset(R.dimen.f0);
        }
        if (isLastChild) { //如果是最后一个就设置为normalPadding
            lastPadding = normalPadding;
        } else {
            lastPadding = innerPadding;
        }
        // The first child gets the outer padding on top and the last child gets it at the bottom,
        // while inner edges get the inner padding, so a group's children read as one block; a
        // single child gets outer padding on both edges.
        convertView.setPadding(normalPadding, childPosition == 0 ? normalPadding : innerPadding, normalPadding, lastPadding);

        JunkChildInfo childInfo = getChild(groupPosition, childPosition);

        // 先设置默认图标
        holder.ivIcon.setImageResource(R.drawable.fe);
        // Every field is rewritten on each bind because a recycled row still shows the previous
        // child's values.
        holder.tvTitle.setText(childInfo.title);
        if (activity != null)
            holder.tvSize.setText(Util.formatSize(activity, childInfo.size));
        holder.mSelected.setChecked(childInfo.selected);

        // 有图标时使用图片对象本身
        if (childInfo instanceof JunkCacheInfo) {
            JunkCacheInfo junkCacheInfo = (JunkCacheInfo) childInfo;
            if (junkCacheInfo.icon != null)
                holder.ivIcon.setImageDrawable(junkCacheInfo.icon);
        } else if (childInfo instanceof JunkApkInfo) {
            JunkApkInfo junkApkInfo = (JunkApkInfo) childInfo;
            if (junkApkInfo.icon != null)
                holder.ivIcon.setImageDrawable(junkApkInfo.icon);
        }

        // 移除的时候逐个消失
        if (mRemoving && childInfo.selected && activity != null) {
            // Only selected rows fade. The view is held in a final local so the anonymous listener
            // can hide it once the fade ends.
            final View finalConvertView = convertView;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.t);
            // 每个子项的动画时长依次增加100ms
            animation.setDuration(400 + (childPosition * 100));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A recycled view is shown again when getRealChildView binds it.
                    finalConvertView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            convertView.startAnimation(animation);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Unlike getChild, this throws for a position outside slots 0 to 2.
        return mList.get(groupPosition).mList.size();
    }

    /**
     * Only asks the VM for a garbage collection; no bitmap is released here.
     */
    public void RecycleBitmap() {
        System.gc();
    }

    /**
     * Holds the views of one group header row; ButterKnife fills the fields by id and routes
     * clicks on mSelectedAll and mExpandLayout to onClick. As an inner class it reaches the
     * adapter's list, activity and list view directly.
     */
    class GroupHolder {
        @BindView(R.id.k7)
        TextView tvTitle;
        @BindView(R.id.ju)
        TextView tvSize;
        @BindView(R.id.h1)
        ProgressBar mProgressBar;
        @BindView(R.id.eo)
        ImageView ivArrow;
        @BindView(R.id.br)
        CheckBox mSelectedAll;
        @BindView(R.id.d1)
        LinearLayout mExpandLayout;
        @BindView(R.id.b0)
        View mBomLine;

        public GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.br, R.id.d1})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.br:
                    // Toggling acts on the whole group: any selection clears all children, and no
                    // selection selects all. Clearing sets selectedSize to 0, and selecting adds
                    // each child's size to the current selectedSize. Example: children of sizes 10
                    // and 20, none selected and selectedSize 0, end with 2 selected and 30.
                    int groupPosition = (int) view.getTag();
                    JunkGroupInfo groupInfo = getGroup(groupPosition);
                    if (groupInfo.mSelectedCount > 0){
                        groupInfo.mSelectedCount = 0;
                    } else {// 选中所有
                        groupInfo.mSelectedCount = groupInfo.mList.size();
                    }
                    //更新子列表
                    for (JunkChildInfo child : groupInfo.mList) {
                        child.selected = groupInfo.mSelectedCount != 0;
                        groupInfo.selectedSize = groupInfo.mSelectedCount == 0 ? 0 : groupInfo.selectedSize + child.size;
                    }
                    // Redraw first, then tell the activity, if it is still alive, to refresh its
                    // header.
                    notifyDataSetChanged();
                    JunkClearActivity junkClearActivity = mActivity.get();
                    if (junkClearActivity != null)
                        junkClearActivity.refreshHeaderInfo(true);
                    break;
                case R.id.d1:
                    int group_position = (int) view.getTag();
                    // The arrow is looked up inside the clicked layout, so it must be a descendant
                    // of mExpandLayout; its icon changes at once, and getGroupView sets it again
                    // on the next redraw.
                    ImageView ivArrow = (ImageView) view.findViewById(R.id.eo);
                    if (mListView.isGroupExpanded(group_position)) {
                        mListView.collapseGroupWithAnimation(group_position);
                        ivArrow.setImageResource(R.drawable.bf);
                    } else {
                        mListView.expandGroupWithAnimation(group_position);
                        ivArrow.setImageResource(R.drawable.fh);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the four views of one child row, bound by ButterKnife when the row is first inflated.
     */
    class ChildHolder {
        @BindView(R.id.bq)
        CheckBox mSelected;
        @BindView(R.id.es)
        ImageView ivIcon;
        @BindView(R.id.k7)
        TextView tvTitle;
        @BindView(R.id.ju)
        TextView tvSize;

        public ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
