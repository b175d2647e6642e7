package com.dormero.cleaner.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.fragment.SuperSpeedDialog;
import com.dormero.cleaner.manager.BoosterManager;
import com.dormero.cleaner.manager.FloatManager;
import com.dormero.cleaner.manager.SuperManager;
import com.dormero.cleaner.service.BoosterAccessibilityService;

import cool.mob.clear.R;

import java.util.ArrayList;

/**
 * Target of the super-boost home-screen shortcut: finds the running apps, asks for confirmation,
 * then force-stops them through SuperManager and closes when event 4 reports the run's end.
 */
public class SuperShortActivity extends AppCompatActivity implements IDataObserver {

    private BoosterManager mBoosterManager;
    private ArrayList<MemoryBoostAppInfo> mAppList = null;
    private SuperManager mSuperManager = null;
    private boolean mWaitingForAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_short);
        DataCenter.RegisterObserver(this);
        mBoosterManager = new BoosterManager(this, false);
        mBoosterManager.startBoost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWaitingForAccess && BoosterAccessibilityService.isEnabled(this)) {
            mWaitingForAccess = false;
            startSuperBoost();
        }
    }

    @Override
    protected void onDestroy() {
        DataCenter.unRegisterObserver(this);
        mBoosterManager.stopBoost();
        if (mSuperManager != null) {
            mSuperManager.Stop();
        }
        super.onDestroy();
    }

    @Override
    public void OnDataChange(int type, long val, Object info) {
        if (type == 9 && mAppList == null) {
            mAppList = ((MemoryBoostGroupInfo) info).mList;
            if (((MemoryBoostGroupInfo) info).mSelectedCount == 0) {
                finish();
                return;
            }
            new SuperSpeedDialog(new SuperSpeedDialog.onActionListener() {
                @Override
                public void onOk() {
                    if (BoosterAccessibilityService.isEnabled(SuperShortActivity.this)) {
                        startSuperBoost();
                    } else {
                        mWaitingForAccess = true;
                        SuperManager.showInstalledAppDetails(SuperShortActivity.this);
                        FloatManager.ShowSuperAccessGuideView(SuperShortActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onUCancel() {
                    finish();
                }
            }, false).show(getSupportFragmentManager(), "super_speed");
        } else if (type == 4 && mSuperManager != null) {
            // Sent once by SuperManager and again by each overlay close; the first one ends the run.
            mSuperManager.Stop();
            mSuperManager = null;
            finish();
        }
    }

    private void startSuperBoost() {
        mSuperManager = new SuperManager(this, mAppList, SuperManager.TYPE.memory);
        mSuperManager.init();
        mSuperManager.doBoost();
    }
}
