package com.dormero.cleaner.activity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;

import com.dormero.cleaner.adapter.NotificationAdapter;
import com.dormero.cleaner.adapter.NotificationSetAdapter;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.bean.NotificationSetInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.manager.FloatManager;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.view.ItemTouch.SimpleItemTouchHelperCallback;
import com.dormero.cleaner.view.notification.AnimatedHorizontalIcons;
import com.dormero.cleaner.view.notification.AnimatedNotificationGroup;
import com.dormero.cleaner.view.notification.AnimatedNotificationHeader;
import com.dormero.cleaner.view.notification.AnimatedShield;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The notification cleaner: the notifications the listener took off the status bar (swipe deletes
 * one, a tap opens it), and the list of apps whose notifications are taken with the quiet switch.
 */
public class NotificationCleanerActivity extends AppCompatActivity implements IDataObserver {

    private RecyclerView mNotificationList;
    private RecyclerView mSetList;
    private Button mEnableButton;
    private Button mSwitchButton;
    private View mCleanedPanel;
    private boolean mCleanedPlayed = false;
    NotificationAdapter mAdapter;
    SimpleItemTouchHelperCallback mTouchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cleaner);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewNotificationCleaner");
        setTitle(R.string.notification_cleaner_title);
        mNotificationList = (RecyclerView) findViewById(R.id.notification_list);
        mSetList = (RecyclerView) findViewById(R.id.notification_set_list);
        mEnableButton = (Button) findViewById(R.id.notification_enable);
        mSwitchButton = (Button) findViewById(R.id.notification_switch_list);
        mCleanedPanel = findViewById(R.id.notification_cleaned);

        // The adapter removes from its own list and from the service's list, so it gets a copy.
        mNotificationList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationAdapter(copyNotifications(), this, mNotificationList);
        mNotificationList.setAdapter(mAdapter);
        mTouchCallback = new SimpleItemTouchHelperCallback(mAdapter);
        new ItemTouchHelper(mTouchCallback).attachToRecyclerView(mNotificationList);
        // The explosion leaves a swiped row transparent; the row view comes back for another item.
        mNotificationList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setAlpha(1f);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        mSetList.setLayoutManager(new LinearLayoutManager(this));
        mSetList.setAdapter(new NotificationSetAdapter(loadApps(), this));

        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationMonitorService.StartSetActivity(NotificationCleanerActivity.this);
                FloatManager.ShowNotificationManagerGuideView(NotificationCleanerActivity.this);
            }
        });
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showSettings = mSetList.getVisibility() != View.VISIBLE;
                mSetList.setVisibility(showSettings ? View.VISIBLE : View.GONE);
                mNotificationList.setVisibility(showSettings ? View.GONE : View.VISIBLE);
                mSwitchButton.setText(showSettings ? R.string.notification_cleaner_list : R.string.notification_cleaner_settings);
                refreshPanel();
            }
        });
        DataCenter.RegisterObserver(this);
        refreshPanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEnableButton.setVisibility(NotificationMonitorService.isEnabled(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            NotificationMonitorService.restartNotificationService(this);
        }
    }

    @Override
    protected void onDestroy() {
        DataCenter.unRegisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void OnDataChange(final int type, long val, Object info) {
        mNotificationList.post(new Runnable() {
            @Override
            public void run() {
                if (type == 20 || type == 22) {
                    mAdapter.setData(copyNotifications());
                    mAdapter.notifyDataSetChanged();
                    refreshPanel();
                } else if (type == 21 && mAdapter.getItemCount() == 0) {
                    playCleaned();
                }
            }
        });
    }

    private ArrayList<NotificationInfo> copyNotifications() {
        synchronized (NotificationMonitorService.notifications) {
            return new ArrayList<NotificationInfo>(NotificationMonitorService.notifications);
        }
    }

    /**
     * The launchable apps other than this one, checked when on the stored intercept list.
     */
    private ArrayList<NotificationSetInfo> loadApps() {
        HashSet<String> backList = NotificationMonitorService.getPkgHashSet(SettingInfo.getInstance(this).getNotificationBackList());
        HashSet<String> seen = new HashSet<String>();
        ArrayList<NotificationSetInfo> apps = new ArrayList<NotificationSetInfo>();
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(launcher, 0);
        for (ResolveInfo ri : infos) {
            String pkg = ri.activityInfo.packageName;
            if (pkg.equals(getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            NotificationSetInfo info = new NotificationSetInfo();
            info.pkg = pkg;
            info.name = ri.loadLabel(pm).toString();
            info.ischeck = backList.contains(pkg);
            apps.add(info);
        }
        return apps;
    }

    private void refreshPanel() {
        boolean empty = mAdapter.getItemCount() == 0 && mNotificationList.getVisibility() == View.VISIBLE;
        mCleanedPanel.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * After the last notification goes: the rows grow in, collapse into the header's icons, then
     * the shield shows and the check is drawn.
     */
    private void playCleaned() {
        if (mCleanedPlayed) {
            return;
        }
        mCleanedPlayed = true;
        mCleanedPanel.setVisibility(View.VISIBLE);
        final AnimatedHorizontalIcons icons = (AnimatedHorizontalIcons) findViewById(R.id.notification_cleaned_icons);
        final AnimatedNotificationGroup group = (AnimatedNotificationGroup) findViewById(R.id.notification_cleaned_group);
        final AnimatedNotificationHeader header = (AnimatedNotificationHeader) findViewById(R.id.notification_cleaned_header);
        final AnimatedShield shield = (AnimatedShield) findViewById(R.id.notification_cleaned_shield);
        header.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.AnimListener() {
            @Override
            public void end() {
                shield.appCompatImageView.setVisibility(View.VISIBLE);
                shield.startAnim();
                ValueAnimator check = ValueAnimator.ofFloat(60 * getResources().getDisplayMetrics().density, 0);
                check.addUpdateListener(new AnimatedShield.ImageLayout.updateListener(shield.imageLayout, 0));
                check.setStartDelay(2000);
                check.setDuration(400);
                check.start();
            }
        });
        group.setOnAnimationFinishListener(new AnimatedNotificationGroup.AnimationFinishListener() {
            @Override
            public void onAnimationEnd() {
                header.setVisibility(View.VISIBLE);
                AnimatorSet iconsOut = new AnimatorSet();
                iconsOut.playTogether(icons.getOutAnimList());
                iconsOut.start();
                group.startHeadAnim(header);
            }

            @Override
            public void End() {
            }
        });
        AnimatorSet iconsIn = new AnimatorSet();
        iconsIn.playTogether(icons.getInAnimList());
        iconsIn.start();
        group.startAnim();
    }
}
