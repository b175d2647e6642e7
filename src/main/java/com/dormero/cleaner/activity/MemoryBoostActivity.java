package com.dormero.cleaner.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.view.ViewGroup;

import com.dormero.cleaner.adapter.MemoryBoostListAdapter;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.anim.RocketAnimation;
import com.dormero.cleaner.anim.SnowAnimation;
import com.dormero.cleaner.bean.IgnoreAppInfo;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.fragment.SuperSpeedDialog;
import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.manager.BoosterManager;
import com.dormero.cleaner.manager.FloatManager;
import com.dormero.cleaner.manager.LockAppOpsManager;
import com.dormero.cleaner.manager.SuperManager;
import com.dormero.cleaner.service.BoosterAccessibilityService;
import com.dormero.cleaner.service.CommonService;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.view.LineFireworkView;

import cool.mob.clear.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Memory boost: the running apps with their memory and running time, a CPU cool-down row, and a
 * button that stops the selected apps. A long press puts an app on the ignore list; the menu takes
 * it off again.
 */
public class MemoryBoostActivity extends AppCompatActivity implements IDataObserver {

    private static final int COOL_DOWN_FLAKES = 20;
    private static final long COOL_DOWN_STEP = 150;

    private BoosterManager mBoosterManager;
    private SuperManager mSuperManager = null;
    private SuperSpeedDialog mSuperSpeedDialog;
    private MemoryBoostListAdapter mAdapter;
    private ExpandableListView mListView;
    private TextView mTvHeader;
    private Button mBtnBoost;
    private ViewGroup mContainer;
    private ImageView mIvRocket;
    private ImageView mIvCloud;
    private LineFireworkView mFireworkView;
    private Handler mHandler = new Handler();

    /**
     * Opens the main screen again, for example once usage access has been granted.
     */
    public static void RestartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_boost);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewMemoryBoost");
        setTitle(R.string.boost_title);
        mContainer = (ViewGroup) findViewById(R.id.boost_container);
        mTvHeader = (TextView) findViewById(R.id.boost_header);
        mListView = (ExpandableListView) findViewById(R.id.boost_list);
        mBtnBoost = (Button) findViewById(R.id.boost_button);
        mIvRocket = (ImageView) findViewById(R.id.boost_rocket);
        mIvCloud = (ImageView) findViewById(R.id.boost_cloud);
        mFireworkView = (LineFireworkView) findViewById(R.id.boost_firework);

        mAdapter = new MemoryBoostListAdapter(this);
        mAdapter.refreshCpuTemp(Util.getCpuTemp(this));
        mListView.setAdapter(mAdapter);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                MemoryBoostGroupInfo group = mAdapter.getGroup(groupPosition);
                if (group.type != 0) {
                    return false;
                }
                MemoryBoostAppInfo info = group.mList.get(childPosition);
                info.selected = !info.selected;
                group.mSelectedCount += info.selected ? 1 : -1;
                mAdapter.notifyDataSetChanged();
                refreshHeaderInfo();
                return true;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long packed = mListView.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    return false;
                }
                MemoryBoostGroupInfo group = mAdapter.getGroup(ExpandableListView.getPackedPositionGroup(packed));
                if (group.type != 0) {
                    return false;
                }
                ignoreApp(group.mList.get(ExpandableListView.getPackedPositionChild(packed)));
                return true;
            }
        });
        mBtnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSuperBoost(getSelectedApps());
            }
        });
        refreshHeaderInfo();

        DataCenter.RegisterObserver(this);
        if (!hasUsageAccess()) {
            Toast.makeText(this, R.string.boost_usage_access, Toast.LENGTH_LONG).show();
            LockAppOpsManager.getInstance().startWatchingMode(new WeakReference<Activity>(this));
            try {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBoosterManager = new BoosterManager(this, false);
        mBoosterManager.startBoost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.unRegisterObserver(this);
        mBoosterManager.stopBoost();
        if (mSuperManager != null) {
            mSuperManager.Stop();
        }
        LockAppOpsManager.getInstance().stopWatchingMode();
        mHandler.removeCallbacksAndMessages(null);
        AdManager.getInstance().DestroyAd();
    }

    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Event 8 is the scan's growing group, event 9 the whole group at its end.
     */
    @Override
    public void OnDataChange(int type, long val, Object info) {
        if (type == 8 || type == 9) {
            mAdapter.setRamBoostGroupInfo((MemoryBoostGroupInfo) info);
            if (type == 9) {
                mAdapter.changeProgressState(false);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            refreshHeaderInfo();
        } else if (type == 4 && mSuperManager != null) {
            // Sent once by SuperManager and again by each overlay close; the first one ends the run.
            mSuperManager.Stop();
            mSuperManager = null;
            onBoostFinished((ArrayList<MemoryBoostAppInfo>) info);
        }
    }

    /**
     * The selected count and their memory in the header; the boost button works while any is
     * selected.
     */
    public void refreshHeaderInfo() {
        int count = 0;
        long size = 0;
        for (MemoryBoostAppInfo info : getSelectedApps()) {
            count++;
            size += info.ramSize;
        }
        mTvHeader.setText(getString(R.string.boost_header, count, Util.formatSize(this, size)));
        mBtnBoost.setEnabled(count > 0);
    }

    private ArrayList<MemoryBoostAppInfo> getSelectedApps() {
        ArrayList<MemoryBoostAppInfo> list = new ArrayList<>();
        // By index: while the scan runs, it adds to this list on its own thread.
        ArrayList<MemoryBoostAppInfo> apps = mAdapter.getRunningAppGroupInfo().mList;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).selected) {
                list.add(apps.get(i));
            }
        }
        return list;
    }

    /**
     * The cool-down row: snowflakes fall over the screen, then the temperature is read again.
     */
    public void startCoolDown() {
        final SnowAnimation snow = new SnowAnimation(this, mContainer, null);
        for (int i = 0; i < COOL_DOWN_FLAKES; i++) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    snow.addAnim();
                }
            }, i * COOL_DOWN_STEP);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshCpuTemp(Util.getCpuTemp(MemoryBoostActivity.this));
                mAdapter.notifyDataSetChanged();
            }
        }, COOL_DOWN_FLAKES * COOL_DOWN_STEP);
    }

    /**
     * The boost button's hand-over of the selected apps to the super boost: after the dialog's OK,
     * SuperManager force-stops them (event 4 ends the run), or, while the booster service is off,
     * the accessibility settings open with the guide over them. The dialog's checkbox adds the
     * super-boost shortcut.
     */
    private void startSuperBoost(final ArrayList<MemoryBoostAppInfo> selected) {
        mSuperSpeedDialog = new SuperSpeedDialog(new SuperSpeedDialog.onActionListener() {
            @Override
            public void onOk() {
                if (mSuperSpeedDialog.IsCheck()) {
                    CommonService.actionCommonService(MemoryBoostActivity.this, "addSuperShortcut");
                }
                if (BoosterAccessibilityService.isEnabled(MemoryBoostActivity.this)) {
                    mSuperManager = new SuperManager(MemoryBoostActivity.this, selected, SuperManager.TYPE.memory);
                    mSuperManager.init();
                    mSuperManager.doBoost();
                } else {
                    SuperManager.showInstalledAppDetails(MemoryBoostActivity.this);
                    FloatManager.ShowSuperAccessGuideView(MemoryBoostActivity.this);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onUCancel() {
            }
        }, true);
        mSuperSpeedDialog.show(getSupportFragmentManager(), "super_speed");
    }

    /**
     * The end of a boost: the stopped apps leave the list, the rocket lifts off and the fireworks
     * burst.
     */
    private void onBoostFinished(ArrayList<MemoryBoostAppInfo> stopped) {
        MemoryBoostGroupInfo group = mAdapter.getRunningAppGroupInfo();
        for (MemoryBoostAppInfo info : stopped) {
            if (group.mList.remove(info) && info.selected) {
                group.mSelectedCount--;
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshHeaderInfo();
        Toast.makeText(this, getString(R.string.boost_done, stopped.size()), Toast.LENGTH_SHORT).show();
        new RocketAnimation(this, mContainer, mBtnBoost, mIvRocket, mIvCloud).startAnim();
        mFireworkView.startAnim(1000);
        AdManager.getInstance().LoadResultAd(new WeakReference<Activity>(this), AdManager.ADMOB_UNIT_ID,
                AdManager.FACEBOOK_PLACEMENT_ID);
        ViewGroup adArea = (ViewGroup) findViewById(R.id.boost_result_ad);
        adArea.removeAllViews();
        adArea.addView(AdManager.getInstance().getAdLayout());
    }

    /**
     * Puts the app on the ignore list: later scans leave it out, and it leaves this list now.
     */
    private void ignoreApp(MemoryBoostAppInfo info) {
        IgnoreAppInfo item = new IgnoreAppInfo();
        item.pkg = info.pkg;
        ArrayList<IgnoreAppInfo> items = new ArrayList<>();
        items.add(item);
        IgnoreAppInfo.addItems(this, items);
        MemoryBoostGroupInfo group = mAdapter.getRunningAppGroupInfo();
        if (group.mList.remove(info) && info.selected) {
            group.mSelectedCount--;
        }
        mBoosterManager.getIgnoreAppList().add(info);
        mAdapter.notifyDataSetChanged();
        refreshHeaderInfo();
        Toast.makeText(this, getString(R.string.boost_ignored, info.title), Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the app off the ignore list and back into the running apps.
     */
    private void unignoreApp(MemoryBoostAppInfo info) {
        IgnoreAppInfo item = new IgnoreAppInfo();
        item.pkg = info.pkg;
        ArrayList<IgnoreAppInfo> items = new ArrayList<>();
        items.add(item);
        IgnoreAppInfo.removeItems(this, items);
        mBoosterManager.getIgnoreAppList().remove(info);
        MemoryBoostGroupInfo group = mAdapter.getRunningAppGroupInfo();
        group.mList.add(info);
        if (info.selected) {
            group.mSelectedCount++;
        }
        mAdapter.notifyDataSetChanged();
        refreshHeaderInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.boost_ignore_list);
        return true;
    }

    /**
     * The only item: the running apps on the ignore list; a tap on one takes it off.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final ArrayList<MemoryBoostAppInfo> ignored = new ArrayList<>(mBoosterManager.getIgnoreAppList());
        String[] titles = new String[ignored.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ignored.get(i).title;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.boost_ignore_list)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unignoreApp(ignored.get(which));
                    }
                })
                .show();
        return true;
    }
}
