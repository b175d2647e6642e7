package com.dormero.cleaner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.DeviceInfo;
import com.dormero.cleaner.bean.GpuInfo;
import com.dormero.cleaner.bean.InfoItem;
import com.dormero.cleaner.util.DeviceUtils;
import com.dormero.cleaner.view.GpuFaceView;
import com.dormero.cleaner.view.GpuRenderer;

import cool.mob.clear.R;

import java.util.List;

/**
 * Lists what DeviceUtils reads about this device, then the GPU once GpuFaceView reports it.
 */
public class DeviceInfoActivity extends AppCompatActivity {

    private LinearLayout mList;
    private GpuFaceView mGpuView;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewDeviceInfo");
        setTitle(R.string.device_info_title);
        mList = (LinearLayout) findViewById(R.id.device_info_list);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.modelName = DeviceUtils.getDeviceModel();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        deviceInfo.screenSize = Math.round(inches * 10) / 10f;
        List list = DeviceUtils.getDeviceMessageList(deviceInfo, this);
        for (Object item : list) {
            addRow(((InfoItem) item).getName(), ((InfoItem) item).getDescription());
        }

        // The GL surface is there only to read the GPU strings; it is taken away once they came.
        mGpuView = new GpuFaceView(this);
        mGpuView.setOnReceiver(new GpuRenderer.OnReceiver() {
            @Override
            public void OnReceiver(final GpuInfo gpuInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.removeView(mGpuView);
                        addRow(getString(R.string.device_gpu),
                                gpuInfo.getRenderer() + " (" + gpuInfo.getVendor() + ")");
                    }
                });
            }
        });
        mList.addView(mGpuView, new LinearLayout.LayoutParams(1, 1));
    }

    private void addRow(String name, String value) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_device_info, mList, false);
        ((TextView) row.findViewById(R.id.device_info_name)).setText(name);
        ((TextView) row.findViewById(R.id.device_info_value)).setText(value);
        mList.addView(row);
    }
}
