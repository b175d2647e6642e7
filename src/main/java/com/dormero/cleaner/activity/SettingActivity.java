package com.dormero.cleaner.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dormero.cleaner.adapter.LanguageAdapter;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.datacenter.MyContextWrapper;
import com.dormero.cleaner.fragment.CheckUpdateDialog;
import com.dormero.cleaner.fragment.CreatShortDialog;
import com.dormero.cleaner.util.SettingInfo;

import cool.mob.clear.R;

/**
 * Push, toolbar and CPU-unit switches, the shortcut and update entries, and the language list.
 */
public class SettingActivity extends AppCompatActivity implements IDataObserver {

    private Handler mHandler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, SettingInfo.getInstance(newBase).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewSetting");
        // The manifest label is loaded in the system language; the string follows the chosen one.
        setTitle(R.string.setting_title);
        final SettingInfo settingInfo = SettingInfo.getInstance(this);

        Switch push = (Switch) findViewById(R.id.setting_push);
        push.setChecked(settingInfo.isReceiverNotifications());
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingInfo.setReceiverNotifications(isChecked);
                AnalyticsUtil.getInstance(SettingActivity.this).addReceiveNotificationSettingLog(isChecked);
            }
        });

        Switch toolbar = (Switch) findViewById(R.id.setting_toolbar);
        toolbar.setChecked(settingInfo.getNotificationToolEnable());
        toolbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingInfo.setNotificationToolEnable(isChecked);
                AnalyticsUtil.getInstance(SettingActivity.this).addNotificationToggleSettingLog(isChecked);
                // BackService: 2 starts the refresh alarm again and 23 shows the toolbar; 3 stops
                // the alarm and hides it.
                if (isChecked) {
                    DataCenter.notifyObservers(2, 0L, null);
                    DataCenter.notifyObservers(23, 0L, null);
                } else {
                    DataCenter.notifyObservers(3, 0L, null);
                }
            }
        });

        Switch fahrenheit = (Switch) findViewById(R.id.setting_fahrenheit);
        fahrenheit.setChecked(settingInfo.getCpuTempType() != 0);
        fahrenheit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingInfo.setCpuTempType(isChecked ? 1 : 0);
                if (isChecked) {
                    AnalyticsUtil.getInstance(SettingActivity.this).addCpuTempFahrenheitSettingLog();
                } else {
                    AnalyticsUtil.getInstance(SettingActivity.this).addCpuTempCelsiusSettingLog();
                }
            }
        });

        findViewById(R.id.setting_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatShortDialog.newInstance().show(getSupportFragmentManager(), "shortcut");
            }
        });
        findViewById(R.id.setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdateDialog.newInstance().show(getSupportFragmentManager(), "update");
            }
        });

        // The application's own Resources take the chosen language, so that text loaded later
        // anywhere in the app (toasts, notifications) follows it.
        RecyclerView languages = (RecyclerView) findViewById(R.id.setting_languages);
        languages.setLayoutManager(new LinearLayoutManager(this));
        languages.setAdapter(new LanguageAdapter(getApplicationContext()));
        DataCenter.RegisterObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.unRegisterObserver(this);
    }

    @Override
    public void OnDataChange(int action, long param, Object object) {
        if (action == 18) {
            // Built again in the new language, which also checks the chosen row alone; posted, as
            // the observers are still being walked.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            });
        }
    }
}
