package com.dormero.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dormero.cleaner.service.CommonService;

public class CommonReceiver extends BroadcastReceiver{
	public static String ACTION_ALARM = "com.dormero.cleaner.ACTION_ALARM"; 
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			Log.i("CommonReceiver", "intent="+intent);
			if (ACTION_ALARM.equals(action)) {
				String calleraction = intent.getStringExtra("action");
				CommonService.actionCommonService(context,calleraction);
			} else if ("com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM".equals(action)) {
				CommonService.actionCommonService(context,action);
			} else if ("com.dormero.cleaner.ACTION_12HOUR_ALARM".equals(action)) {
				CommonService.actionCommonService(context,action);
			} else if ("com.dormero.cleaner.ACTION_CPU_TEMP_CHECK".equals(action)) {
	             CommonService.actionCommonService(context, action);
         }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
