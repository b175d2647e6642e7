package com.dormero.cleaner.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.fragment.BatteryListFragment;
import com.dormero.cleaner.fragment.BatteryLoadFragment;
import com.dormero.cleaner.manager.FloatManager;
import com.dormero.cleaner.manager.SuperManager;
import com.dormero.cleaner.service.BoosterAccessibilityService;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver: the loading animation while the apps are ranked by CPU time, then the ranking with
 * the time left on the charge; the button stops the selected apps through the super boost.
 */
public class BatterySaverActivity extends AppCompatActivity implements IDataObserver {

    private BatteryLoadFragment mLoadFragment;
    private BatteryListFragment mListFragment;
    private List<BatteryInfo> mList;
    private SuperManager mSuperManager = null;
    private Button mBtnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewBatterySaver");
        setTitle(R.string.battery_title);
        mBtnStop = (Button) findViewById(R.id.battery_button);
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelectedApps(mListFragment.getSelectList());
            }
        });
        DataCenter.RegisterObserver(this);
        // The list registers for event 7 in its onCreate, so it is added (hidden) with the loader.
        mLoadFragment = BatteryLoadFragment.newInstance();
        mListFragment = BatteryListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.battery_container, mListFragment).hide(mListFragment)
                .add(R.id.battery_container, mLoadFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.unRegisterObserver(this);
        if (mSuperManager != null) {
            mSuperManager.Stop();
        }
    }

    /**
     * Event 7 is the ranking: the list takes the loader's place. Event 4 ends a run; it comes up to
     * three times, and the first one counts.
     */
    @Override
    public void OnDataChange(int type, long val, Object info) {
        if (type == 7) {
            mList = (List<BatteryInfo>) info;
            getSupportFragmentManager().beginTransaction()
                    .remove(mLoadFragment).show(mListFragment).commitAllowingStateLoss();
            mBtnStop.setVisibility(View.VISIBLE);
        } else if (type == 4 && mSuperManager != null) {
            mSuperManager.Stop();
            mSuperManager = null;
            ArrayList<BatteryInfo> stopped = (ArrayList<BatteryInfo>) info;
            mList.removeAll(stopped);
            ((RecyclerView) findViewById(R.id.h8)).getAdapter().notifyDataSetChanged();
            Toast.makeText(this, getString(R.string.boost_done, stopped.size()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SuperManager force-stops the apps (event 4 ends the run), or, while the booster service is
     * off, the accessibility settings open with the guide over them.
     */
    private void stopSelectedApps(ArrayList<BatteryInfo> selected) {
        if (selected == null || selected.isEmpty()) {
            return;
        }
        if (BoosterAccessibilityService.isEnabled(this)) {
            mSuperManager = new SuperManager(this, selected, SuperManager.TYPE.battery);
            mSuperManager.init();
            mSuperManager.doBoost();
        } else {
            SuperManager.showInstalledAppDetails(this);
            FloatManager.ShowSuperAccessGuideView(this);
        }
    }
}
