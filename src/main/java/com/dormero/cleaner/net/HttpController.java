package com.dormero.cleaner.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dormero.cleaner.bean.AppUpdateInfo;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.Util;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpController {

	private static HttpController mInstance;
	private static String TAG = "HttpController";

	private RequestQueue requestQueue;

	private ConcurrentHashMap<HttpListener, Object> mListenersMap = new ConcurrentHashMap<HttpListener, Object>();
	private Set<HttpListener> mListeners = ((AbstractMap<HttpListener, Object>) mListenersMap).keySet();

	private ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

	private HttpController() {

	}

	public static HttpController getInstance() {

		if (mInstance == null) {
			mInstance = new HttpController();
		}
		return mInstance;
	}

	public void addListener(HttpListener listener) {
		mListenersMap.put(listener, this);
	}

	public void removeListener(HttpListener listener) {
		mListenersMap.remove(listener);
	}

	public abstract static class HttpListener {

		public void checkAppUpdateCallBack(int updateStatus, AppUpdateInfo updateInfo) {}
	}

	public JsonObjectRequest checkAppUpdate(final Context context, final HttpListener listener) {

		if (requestQueue == null) {

			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		String url = String.format(System.getProperty("cleaner.update.url", "https://api.updates.example/upgrade/getmax") + "?current_version=%1s&channel=%2s&android_version=%3s&lang_str=%4s&packagename=%5s", Util.getAppVersionCode(context), Util.getChannelName(context), Util.getSdkVersionCode(), Locale.getDefault().toString(), context.getPackageName()).replaceAll(" ", "");
		JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {

				try {
					SettingInfo.getInstance(context).setCheckUpdateJson(json.toString());
					int status = json.getInt("status");
					if (status == 1) {
						AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
						appUpdateInfo.parseJson(json.getJSONObject("upgrade"));
						SettingInfo.getInstance(context).setCheckUpdateCode(appUpdateInfo.versionCode);
						listener.checkAppUpdateCallBack(100, appUpdateInfo);
					} else {
						//is the newest version.
						listener.checkAppUpdateCallBack(100, null);
					}
				} catch (JSONException e){
					e.printStackTrace();
					listener.checkAppUpdateCallBack(100, null);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.checkAppUpdateCallBack(100, null);
			}
		});
		requestQueue.add(req);
		requestQueue.start();
		return req;
	}

}
