package com.dormero.cleaner.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.dormero.cleaner.App;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.service.BoosterAccessibilityService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SuperManager {

    private final String TAG = "SuperManager";
    private final int RequestActivityCode = 1024;

    private ArrayList<MemoryBoostAppInfo> mAppList = new ArrayList<MemoryBoostAppInfo>();
    private ArrayList mProgressList = new ArrayList<MemoryBoostAppInfo>();
    private ArrayList<BatteryInfo> mBatteryAppList = new ArrayList<BatteryInfo>();


    private WeakReference<Activity> mContext = null;
    private int mCanDoIndex = 0;
    private int mCheckIndex = 0;
    private boolean mIsRunning = false;

    private Handler mHandler = new Handler();

    private TYPE type = TYPE.memory;

    public  enum TYPE{
        memory,
        battery
    }

    public SuperManager(Activity context, ArrayList list,TYPE type) {

        mContext = new WeakReference<Activity>(context);
        this.type = type;
        if(type == TYPE.memory){
            ArrayList<MemoryBoostAppInfo> _list = list;
            for(int i = 0;_list != null && i < _list.size();i++){

                if(_list.get(i).selected){

                    mAppList.add(_list.get(i));
                }
            }
        }
        if(type == TYPE.battery){
            mBatteryAppList =list;
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
    }

    public void Finish() {
        mIsRunning = false;
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
        DataCenter.notifyObservers(4, 0L, mProgressList);
        FloatManager.getInstance().CloseSuperFloatView();
        FloatManager.getInstance().CloseBatteryFloatView();

        if (mContext != null)
            BoosterAccessibilityService.setCando(mContext.get(), false);
    }


    public void Stop() {
        mIsRunning = false;
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
    }

    public ArrayList<MemoryBoostAppInfo> getProgressList() {
        return mProgressList;
    }

    public void init() {
        {
            mCheckIndex = 0;
            if(type == TYPE.memory){
                FloatManager.getInstance().ShowSuperSpeedFloatView(App.getInstance(), mAppList.get(0).icon,mAppList.size() , this);}
                else{
                        FloatManager.getInstance().ShowBatterySpeedFloatView(App.getInstance(),mBatteryAppList, this);
                }

        }
    }

    public void continueDoBoost(){
        if (mCanDoIndex == 0) {
            mHandler.postDelayed(mTimerRunnable, mTimerTime);
            mCheckIndex = 0;
            if(type == TYPE.memory){
                forceStopApp(mContext,mAppList.get(mCanDoIndex).pkg);
            } else{
                forceStopApp(mContext,mBatteryAppList.get(mCanDoIndex).pkg);
            }
        }
    }

    public void sendStateAction(boolean issetting){

        Intent intent = new Intent("booster.action.state");

        if(issetting) {
            intent.putExtra("mIsOpenNotification", true);
        }else{
            intent.putExtra("mIsOpenUsage", true);
        }

        intent.putExtra("mSet",true);
        App.getInstance().sendBroadcast(intent);
    }


    public  static void showInstalledAppDetails(final Activity context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivityForResult(intent,32);
    }
    public  static void finishSetActivity(final Activity context){
        context.finishActivity(32);
    }

    public void doIt() {
        mHandler.postDelayed(mTimerRunnable, mTimerTime);
        mCheckIndex = 0;
        if(type == TYPE.memory){
            forceStopApp(mContext,mAppList.get(mCanDoIndex).pkg);
        }else{ forceStopApp(mContext,mBatteryAppList.get(mCanDoIndex).pkg); }
    }

    public void doBoost() {
            mIsRunning = true;
            BoosterAccessibilityService.setCando(App.getInstance(),true);
            doIt();
    }

    // Polls periodically; if the index has not moved since the last tick, advance to the next app
    private final long mTimerTime = 800;
    private Runnable mTimerRunnable = new Runnable() {
        public void run() {
            if (mCheckIndex == mCanDoIndex) {
                mHandler.postDelayed(mRunnable, 0);
            } else {
                mCheckIndex = mCanDoIndex;
            }
            if (mIsRunning)
                mHandler.postDelayed(mTimerRunnable, mTimerTime);
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sendStateAction(false);
            if(mContext.get() != null) {
                mContext.get().finishActivity(RequestActivityCode);
                mContext.get().overridePendingTransition(0, 0);
            }

            if(type == TYPE.memory) {
                if (mCanDoIndex < mAppList.size())
                    mProgressList.add(mAppList.get(mCanDoIndex));

                mCanDoIndex++;
                if (mCanDoIndex < mAppList.size()) {
                    FloatManager.getInstance().RefreshFloatView(mAppList.get(mCanDoIndex).icon, mCanDoIndex + 1);
                    forceStopApp(mContext, mAppList.get(mCanDoIndex).pkg);
                } else {
                    Finish();
                }
            } else{
                if (mCanDoIndex < mBatteryAppList.size())
                    mProgressList.add(mBatteryAppList.get(mCanDoIndex));

                mCanDoIndex++;
                if (mCanDoIndex < mBatteryAppList.size()) {
                    FloatManager.getInstance().RefreshBatteryFloatView(mCanDoIndex);
                    forceStopApp(mContext, mBatteryAppList.get(mCanDoIndex).pkg);
                } else {
                    Finish();
                }
            }


        }
    };


    public final void forceStopApp(WeakReference<Activity> mContext, String packagename) {

        if (!mIsRunning || mContext.get() == null) {
            return;
        }

        Activity activity = mContext.get();
        NotificationManager.collapseStatusBar(activity);

        Intent broadcastIntent = new Intent("booster.action.state");
        broadcastIntent.putExtra("mSet",false);
        App.getInstance().sendBroadcast(broadcastIntent);

        Intent detailsIntent = new Intent();
        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        int sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.GINGERBREAD) {
            detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            detailsIntent.setData(Uri.fromParts("package", packagename, null));
        } else {
            final String PREF_PKG_NAME = "pkg";
            final String PREF_CLASS_NAME = "com.android.settings.ApplicationPkgName";
            String pkgName = sdk_version == Build.VERSION_CODES.FROYO ? PREF_PKG_NAME : PREF_CLASS_NAME;
            detailsIntent.setAction(Intent.ACTION_VIEW);
            detailsIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            detailsIntent.putExtra(pkgName, packagename);
        }
        try {

            activity.startActivityForResult(detailsIntent, RequestActivityCode);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
