package com.dormero.cleaner.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dormero.cleaner.App;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.manager.BoosterManager;

import cool.mob.clear.R;

/**
 * The one-tap boost shortcut: stops the selected running apps as the scan finds them, tells how
 * many when it is done, and shows no screen.
 */
public class BoosterShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCenter.RegisterObserver(new IDataObserver() {
            @Override
            public void OnDataChange(int type, long val, Object info) {
                if (type == 9) {
                    DataCenter.unRegisterObserver(this);
                    App.getInstance().showToast(App.getInstance().getString(R.string.boost_done,
                            ((MemoryBoostGroupInfo) info).mSelectedCount));
                }
            }
        });
        new BoosterManager(getApplicationContext(), true).startBoost();
        finish();
    }
}
