/*
 * Shows the estimated battery time left in a collapsing header, above a list of battery entries
 * delivered through DataCenter. onCreate builds the battery-change filter and subscribes as an
 * observer. onActivityCreated reads the device power profile into fullpower and total, sets up the
 * header and list, and registers the receiver last. The receiver turns each battery level into
 * hours and minutes from those two fields, and OnDataChange installs an adapter when the list
 * arrives.
 */
package com.dormero.cleaner.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.internal.os.PowerProfile;
import com.muzakki.ahmad.widget.CollapsingToolbarLayout;
import com.dormero.cleaner.App;
import com.dormero.cleaner.adapter.BatteryAdapter;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryListFragment extends Fragment implements IDataObserver{

    @BindView(R.id.h8)
    RecyclerView mRecyclerView;
    @BindView(R.id.jd)
    CollapsingToolbarLayout mCollapsingLayout;
    /**
     * Battery capacity from the power profile, which the receiver scales by the current level.
     */
    private double fullpower;
    /**
     * Sum of the average screen, CPU and wifi draws, used as the divisor for the time estimate;
     * never left at zero or below.
     */
    private double total;

    /**
     * Battery broadcasts are sticky, so a reading arrives as soon as this is registered, which is
     * done once the views are bound.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Registered from onActivityCreated until onDestroy; isAdded still keeps getString safe.
                if(isAdded()) {
                    // A missing level extra reads as 0, giving 0 hours and a cleared minutes line.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // Charge left, truncated to an int: capacity 3000 at level 37 gives 1110.
                    int power = (int) (fullpower * level / 100);
                    // This is the number of hours of screen, CPU and wifi use left. With power
                    // 1500 and total 90, hours is about 16.67.
                    float hours = (float) (power * 1.0f / (total * 1.0));
                    // The fractional hour becomes minutes: 0.67 of 60 gives 40. A whole-hour
                    // result gives 0, and the minutes line is cleared.
                    int minutes = (int) (60 * (hours - ((int) hours)));

                    // Only whole hours go in the main subtitle, so 5.5 hours shows 5 here and 30
                    // on the minutes line.
                    mCollapsingLayout.setSubtitle(String.valueOf((int) hours));
                    mCollapsingLayout.setSubTitleUnit(getString(R.string.eb));
                    if (minutes > 0) {
                        mCollapsingLayout.setSubTitle2(" " + String.valueOf(minutes));
                        mCollapsingLayout.setSubTitle2Unit(getString(R.string.ed));
                    } else {
                        mCollapsingLayout.setSubTitle2("");
                        mCollapsingLayout.setSubTitle2Unit("");
                    }
                }
            }
        }
    };

    private IntentFilter mIntentFilter = null;

    private BatteryAdapter mAdapter = null;

    public static BatteryListFragment newInstance() {
        return new BatteryListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // Subscribing in onCreate pairs with the unsubscribe in onDestroy, so the fragment hears
        // changes for its whole lifetime.
        DataCenter.RegisterObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBatteryReceiver);

        DataCenter.unRegisterObserver(this);
    }

    /**
     * Returns null until OnDataChange has created the adapter, so callers must handle null.
     */
    public ArrayList<BatteryInfo> getSelectList() {
        return mAdapter != null ? mAdapter.getSelectList() : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ag,container,false);
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The profile supplies both values the receiver needs, so they must be read before the
        // registration at the end of this method.
        PowerProfile powerProfile = new PowerProfile(getActivity());
        fullpower = powerProfile.getBatteryCapacity();

        total = powerProfile.getAveragePower(PowerProfile.POWER_SCREEN_ON) +
                powerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE) +
                powerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON);
        // A profile without these entries sums to 0 or less, which would make the hours infinite
        // or negative, so 90 is used instead.
        total = total <= 0 ? 90 : total;

        mCollapsingLayout.setUnitTextSize(getResources().getDimension(R.dimen.ec) / 2.0f);
        mCollapsingLayout.setMessageTitle("     " + getString(R.string.e_));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        // Registered last because the first reading can be handled at once, and it reads
        // fullpower, total and the header bound above.
        getActivity().registerReceiver(mBatteryReceiver, mIntentFilter);
    }

    @Override
    public void OnDataChange(int change, long prev, Object data) {
        switch (change){
            // battery info list is ready
            case 7:
                // The payload is cast without a check, so the sender must deliver a List of
                // BatteryInfo for this change code.
                List<BatteryInfo> list = (List<BatteryInfo>) data;
                // Each delivery replaces the adapter, so a selection made in the old one is lost
                // from getSelectList.
                mAdapter = new BatteryAdapter(App.getInstance(),list);
                mRecyclerView.setAdapter(mAdapter);
                break;
        }
    }
}
