package com.dormero.cleaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormero.cleaner.fragment.GiftDialog;
import com.dormero.cleaner.service.BackService;

import cool.mob.clear.R;

/**
 * The home screen: one entry for each of the app's screens.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout mEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mEntries = (LinearLayout) findViewById(R.id.home_entries);
        if (!BackService.isServiceRunning(this)) {
            BackService.StartBackService(this);
        }
        addEntry(R.string.boost_title, MemoryBoostActivity.class);
        addEntry(R.string.junk_title, JunkClearActivity.class);
        addEntry(R.string.notification_cleaner_title, NotificationCleanerActivity.class);
        addEntry(R.string.battery_title, BatterySaverActivity.class);
        addEntry(R.string.setting_title, SettingActivity.class);
        addEntry(R.string.device_info_title, DeviceInfoActivity.class);
        addGiftEntry();
    }

    private void addEntry(int titleId, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(titleId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
        mEntries.addView(button);
    }

    private void addGiftEntry() {
        Button button = new Button(this);
        button.setText(R.string.gift_entry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GiftDialog().show(getSupportFragmentManager(), "gift");
            }
        });
        mEntries.addView(button);
    }
}
