package com.dormero.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.service.CommonService;

public class SystemReceiver extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	try {
    		String action = intent.getAction();
      	    Log.i("SystemReceiver", "intent="+intent);
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
    	    	BackService.StartBackService(context.getApplicationContext());
    	    } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
    	    	
    	    } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
    	    	CommonService.actionCommonService(context,"connectivity");
    	    } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)
            ) {
    	    	//pkg changed
    	    	String packageChanged = intent.getData().getSchemeSpecificPart();
    	    	boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_CHANGED_COMPONENT_NAME)  ) {
                    // component-level change, ignored
                } else {
                    if (packageChanged != null && packageChanged.length() != 0) {
                        Bundle cbundle = new Bundle();
                        cbundle.putString("packageName", packageChanged);
                        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                            CommonService.actionCommonService(context, "pkgUpdate", cbundle);
                        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                            if (!replacing) {
                                CommonService.actionCommonService(context, "pkgDel", cbundle);
                            }
                        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                            if (!replacing) {
                                CommonService.actionCommonService(context, "pkgAdded", cbundle);
                            } else {
                                CommonService.actionCommonService(context, "pkgUpdate", cbundle);
                            }
                        }
                    }
                }
            }else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                intent.getExtras().getInt(WifiManager.EXTRA_WIFI_STATE);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
}
