package com.dormero.cleaner.process;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ProcessUtil {
	private static Object osObject;
	private static HashMap<String, Method> methodMap = new HashMap();
	public static long getUsageTime(int pid) {
		long nTime = 0;
		
		BufferedReader reader = null;
		try{
			File statFile = new File("/proc/" + pid + "/stat");
			if (statFile.isFile()) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")));
				StringBuffer sb = new StringBuffer();
				String line =null;
				while((line = reader.readLine()) !=   null){
					sb.append(line);
				}
				String statFields [] = sb.toString().split(" ");
				// 返回值按毫秒记录
				nTime = SystemClock.elapsedRealtime() - Long.parseLong(statFields[21]) * 1000 / getHz();
			}
		}catch(Exception e){
			Log.e("getUsageTime" , e.toString() , e);
		} finally{
			if (reader !=  null) {
				try{
					reader.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			} 
		}
		
		return nTime;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static long getHz() {
		long hz = -1;
		try {
			// 6 is _SC_CLK_TCK (clock ticks per second)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				hz = Os.sysconf(6);
			} else {
				/* 小于android 5 通过反射调用 libcore 的 sysconf
				 */
				Method method = getMethod("sysconf");
				if ( method != null) {
					Object result = method.invoke(osObject, 6);
					hz = (Long) result;
				}
			}
		} catch (Throwable e) {
			Log.e("LibCore", "", e);
		}
		return hz;
	}

	private static Method getMethod(String methodName) {

		Method method = null;
		try {
			synchronized(methodMap) {
				method = methodMap.get(methodName);
				if (method != null) {
					return method;
				}
			}
			Class libcore = Class.forName("libcore.io.Libcore");
			Field os = libcore.getDeclaredField("os");
			os.setAccessible(true);
			osObject = os.get(null);

			if (osObject != null) {
				Class osClass = osObject.getClass();

				Method[] methods = osClass.getMethods();
				for (int i = 0; i < methods.length; i++) {
					if (methodName.equals(methods[i].getName())) {
						method = methods[i];
						break;
					}
				}
			}

			if (method != null) {
				method.setAccessible(true);
				methodMap.put(methodName, method);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return method;

	}
}
