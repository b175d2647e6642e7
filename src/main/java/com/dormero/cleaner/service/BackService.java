package com.dormero.cleaner.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.AppUpdateInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.datacenter.MyContextWrapper;
import com.dormero.cleaner.download.DownloadService;
import com.dormero.cleaner.download.DownloadTask;
import com.dormero.cleaner.manager.BatteryManager;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.net.NetworkStatus;
import com.dormero.cleaner.util.SettingInfo;

import cool.mob.clear.R;

import java.util.List;

import org.json.JSONObject;

public class BackService extends Service implements IDataObserver {


    private IntentFilter mIntentFilter;
    private Camera mCamera =null;
    private String cameraId = null;

    private  AlarmManager alarmManager = null;
    private  PendingIntent alarmPendingIntent = null;

    @Override
    public IBinder onBind(Intent intent )
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("notification_alarm"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(alarmPendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis()+2*60*1000, 2*60*1000, alarmPendingIntent);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("notification_alarm");
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction("notification_wifi");
        mIntentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        mIntentFilter.addAction("notification_set_ringer");
        mIntentFilter.addAction("notification_calculator");
        mIntentFilter.addAction("pkgUpdate");
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mIntentFilter);
        }
        CommonService.actionCommonService(BackService.this, "start");
        DataCenter.RegisterObserver(this);
        //load blacklist
        NotificationManager.getInstance(BackService.this).LoadAppBlackList()   ;

        initNotificationChannel();
    }
    private void initNotificationChannel(){
        android.app.NotificationManager notificationManager=(android.app.NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.ad),
                    "Notice",android.app.NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(SettingInfo.getInstance(this).getNotificationToolEnable()){
            NotificationManager.getInstance(this).showNotificationTool();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        alarmManager.cancel(alarmPendingIntent);
        if ( mCamera !=null ){
    		mCamera.stopPreview();
    		mCamera.release();
    		mCamera = null;
    	}
        DataCenter.unRegisterObserver(this);
    }

    @Override
    public void OnDataChange(int action,  long param, Object object)
    {
        switch ( action ){
            case 18:
                NotificationManager.getInstance(this).showNotificationTool()  ;
                break;
            case 23:
                //show notification  tool
                NotificationManager.getInstance(this).showNotificationTool();
                break;
            case 2:
                //restart the refresh alarm
                if (alarmManager !=  null && alarmPendingIntent != null) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis()+2*60*1000, 2*60*1000, alarmPendingIntent);
                }
                break;
            case 3:
                if (alarmManager !=  null && alarmPendingIntent != null) {
                    alarmManager.cancel(alarmPendingIntent);
                }
                //hide notification  tool
                NotificationManager.getInstance(this).cancelNotificationTool();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotificationManager.getInstance(this).showNotificationTool();
    }

    /**
     * handles notification tool actions and system broadcasts
     */

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ( intent.getAction().equals("notification_calculator") && SettingInfo.getInstance(context).getNotificationToolEnable()	){
                AnalyticsUtil.getInstance(context).addButtonClickLog("BtnNotificationCalculator");
                NotificationManager.getInstance(BackService.this).OpenCalculator()  ;
            } else if (intent.getAction().equals("notification_wifi")
                    && SettingInfo.getInstance(context).getNotificationToolEnable()) {
                AnalyticsUtil.getInstance(context).addButtonClickLog("BtnNotificationWifi");
                NotificationManager.collapseStatusBar(BackService.this);
                NetworkStatus.getInstance().setWifiConnection(!NetworkStatus.getInstance().isWiFiConnected());
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) && SettingInfo.getInstance(context).getNotificationToolEnable() ) {
                NotificationManager.getInstance(context).showNotificationTool();
            } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION) && SettingInfo.getInstance(context).getNotificationToolEnable()) {
                NotificationManager.getInstance(context).showNotificationTool();
            } else if (intent.getAction().equals("notification_set_ringer") && SettingInfo.getInstance(context).getNotificationToolEnable()) {
                setMuteMode();
                AnalyticsUtil.getInstance(context).addButtonClickLog("BtnNotificationMute");
            } else if (intent.getAction().equals("notification_alarm" ) && SettingInfo.getInstance(context).getNotificationToolEnable()) {
                NotificationManager.getInstance(context).showNotificationTool();
            } else if (intent.getAction().equals("pkgUpdate")) {
                AnalyticsUtil.getInstance(BackService.this).addButtonClickLog("BtnNotificationUpdateClick");
                DownUpdate();
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) && SettingInfo.getInstance(BackService.this).isReceiverNotifications()) {
                BatteryManager.getBatteryMessage(intent, BackService.this);
            }
        }
    };

    private void DownUpdate(){
        try{
            JSONObject jsonObject = new JSONObject(SettingInfo.getInstance(this).getCheckUpdateJson());
            AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
            appUpdateInfo.parseJson(jsonObject.getJSONObject("upgrade"));
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.covertAppUpdateInfo(this, appUpdateInfo);
            DownloadService.addDownloadTask(this, -1, downloadTask);

        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    private void setMuteMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        try {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = SettingInfo.getInstance(newBase).getLanguage();
        super.attachBaseContext(MyContextWrapper.wrap(newBase, language));
    }

    public static boolean mIsNotificationShow=false;
    
    public static void StartBackService(Context context){
		Intent serviceIntent = new Intent(context,BackService.class);
		context.startService(serviceIntent);
	}
    
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);

        if (list.size() > 0){
        	for(ActivityManager.RunningServiceInfo r  : list) {
        		if (r.service.getClassName().equals(BackService.class.getName())) {
        			return true;
        		}
        	}
        }

        return false;
    }

}
