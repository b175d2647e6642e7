/*
 * Finds junk on the device, groups it, saves what it found, reloads it from the database and
 * deletes what the user selected. The kinds of junk are app caches, one system-cache entry, ad
 * folders and APK files. The singleton keeps at most one task of each kind, and each start method
 * cancels or replaces the previous task. A full scan fills three JunkGroupInfo objects, reports
 * progress to observers through DataCenter.notifyObservers with numeric codes, and writes every
 * child to the JunkFiles table. LoadListFromSelfDb reads those rows back into the adapter's
 * groups, and ClearTask deletes the selected children. saveJunkPathInfo and existPathInfo merge
 * paths into groups on every path, keeping per-group totals and skipping repeated realPath values.
 */
package com.dormero.cleaner.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormero.cleaner.App;
import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.bean.CloudCache;
import com.dormero.cleaner.bean.CloudCacheInfo;
import com.dormero.cleaner.bean.JunkAdInfo;
import com.dormero.cleaner.bean.JunkAdPathInfo;
import com.dormero.cleaner.bean.JunkApkInfo;
import com.dormero.cleaner.bean.JunkCacheInfo;
import com.dormero.cleaner.bean.JunkCachePathInfo;
import com.dormero.cleaner.bean.JunkChildInfo;
import com.dormero.cleaner.bean.JunkGroupInfo;
import com.dormero.cleaner.bean.JunkPathInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.db.DbContent;
import com.dormero.cleaner.db.DbProvider;
import com.dormero.cleaner.db.DbUtil;
import com.dormero.cleaner.util.EncryptUtil;
import com.dormero.cleaner.util.FileUtil;
import com.dormero.cleaner.util.MyLog;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.ShellUtils;
import com.dormero.cleaner.util.TaskManager;
import com.dormero.cleaner.util.Util;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import cool.mob.clear.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JunkManager {

	private static JunkManager manager = null;
	private final String TAG = "JunkManager";

	private CloudCacheTask mCloudCacheTask;

	/**
	 * Creates the shared instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each building an instance.
	 */
	public static JunkManager getInstance() {
		if (manager == null) {
			synchronized (JunkManager.class) {
				if (manager == null) {
					manager = new JunkManager();
				}
			}
		}
		return manager;
	}

	/**
	 * The cloud junk library, setting cleaner.junk.url.
	 */
	public static String getJunkLibraryUrl() {
		// A value set for the cleaner.junk.url system property replaces the built-in endpoint; the
		// same URL also serves as the key for the cached response.
		return System.getProperty("cleaner.junk.url", "https://cleaner-service.example/kgservice/junk-library/getInfo");
	}

	/**
	 * Cancels the previous cloud task with interruption before starting a new one, so only the
	 * newest CloudCacheTask is referenced.
	 */
	public void loadCloudCache(Context context) {
		TaskManager.cancelTask(mCloudCacheTask, true);
		mCloudCacheTask = new CloudCacheTask(context);
		mCloudCacheTask.executeOnExecutor(TaskManager.getInstance()
				.getNormalThreadPool());
	}


	/**
	 * One client is shared by every CloudCacheTask; its timeouts are set again in each task's
	 * onPreExecute.
	 */
	private OkHttpClient client = new OkHttpClient();
	private LoadListFromSystem mLoadListFromSystem = null;
	/**
	 * Holds the time of the last finished network call; because it lives on the singleton, the
	 * ten-minute throttle applies across tasks.
	 */
	private long mRequestCloudJunkTime = 0;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, the minimum gap between two uploads when no cached response
	 * exists.
	 */
	private final long CLOUD_JUNK_DELAY_TIME = 10 * 60 * 1000;

	/**
	 * Uploads the installed package names the local path library does not know, turns the reply
	 * into a map of package to CloudCacheInfo list, and caches that map.
	 */
	class CloudCacheTask extends AsyncTask<Void, Void, Map<String,List<CloudCacheInfo>>> {

		private CacheManager cacheManager = null;
		/**
		 * A soft reference, so the task does not hold the Context strongly; doInBackground gives
		 * up if it has been cleared.
		 */
		private SoftReference<Context> mContext = null;

		public CloudCacheTask(Context context) {
			mContext = new SoftReference<Context>(context);
			// Built from the application context; it is closed in onPostExecute or onCancelled,
			// whichever ends the task.
			cacheManager = new CacheManager(context.getApplicationContext());
		}

		/**
		 * Returns installed package names in the reverse of PackageManager's order. It returns
		 * null for a null context, a null package list or any exception.
		 */
		public List<String> getInstallPkgs(Context context) {
			if (context == null) {
				return null;
			}
			List<String> pkgList = new ArrayList<String>();
			try {
				PackageManager pm = context.getPackageManager();
				List<PackageInfo> apps = pm.getInstalledPackages(0);
				if (apps == null) {
					pkgList = null;
				} else {
					for (PackageInfo app : apps) {
						pkgList.add(app.packageName);
					}
					Collections.reverse(pkgList);
				}
			} catch (Exception e) {
				pkgList = null;
			}
			return pkgList;
		}

		/**
		 * Keys each name by EncryptUtil.encryptPkg, so the local library can be looked up by
		 * encoded key; if two names share a key, the later one overwrites the earlier.
		 */
		private  HashMap<Long, String> getInstalledPkgList(List<PackageInfo> installedApps){
			HashMap<Long, String> pkgList = new HashMap<Long, String>();
			for(PackageInfo info : installedApps){
				pkgList.put(EncryptUtil.encryptPkg(info.packageName), info.packageName);
			}
			return pkgList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both timeouts are 20 seconds and are set on the main thread before the background
			// request runs.
			client.setConnectTimeout(20, TimeUnit.SECONDS);
			client.setReadTimeout(20, TimeUnit.SECONDS);
		}

		@Override
		protected void onPostExecute(Map<String,List<CloudCacheInfo>> stringListMap) {
			super.onPostExecute(stringListMap);
			cacheManager.close();
		}

		// A cancelled task never reaches onPostExecute, so its CacheManager is closed here.
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cacheManager.close();
		}

		@Override
		protected Map<String,List<CloudCacheInfo>> doInBackground(Void... params) {
			Gson gson = new Gson();
			Map<String,List<CloudCacheInfo>> cloudCacheInfo = null;
			//读取缓存
			String httpCacheJson = cacheManager.getJson(getJunkLibraryUrl(), true);
			// When a cached response is available, it is parsed and returned without any network
			// traffic, and the throttle is not consulted.
			if (httpCacheJson != null) {
				String httpJson = cacheManager.getJson(getJunkLibraryUrl(), true);
				cloudCacheInfo = gson.fromJson(httpJson,new TypeToken<Map<String,List<CloudCacheInfo>>>() {}.getType());			
				return cloudCacheInfo;
			}

			// Within ten minutes of the last call, the task returns null rather than asking the
			// server again.
			if(System.currentTimeMillis() - mRequestCloudJunkTime < CLOUD_JUNK_DELAY_TIME){
				return cloudCacheInfo;
			}

			Context context = mContext.get();
			if (context == null) {
				return cloudCacheInfo;
			}

			List<String> listPkg = getInstallPkgs(context);
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedApps = pm.getInstalledPackages(0);
			// Loads the local library entries for the installed packages; the pkg field of each
			// entry marks a package the server does not need to be asked about.
			ArrayList<JunkCachePathInfo> cachePathInfoList = JunkCachePathInfo.getPathInfoWithPkgs(context, getInstalledPkgList(installedApps), false);

			HashSet<String> source = new HashSet<String>();//本地库已有记录的包名
			for(int i=0;i<cachePathInfoList.size();i++){
				source.add(cachePathInfoList.get(i).pkg);
			}
			//只保留本地库没有记录的包名
			listPkg.removeAll(source);
			
			//上传本地库没有记录的包名
			CloudCache query = new CloudCache();
			// After removeAll, only the names missing from the local library remain; they go into
			// the request body as the o field.
			query.o = listPkg;

			final MediaType MEDIA_TYPE_TEXT = MediaType
					.parse("text/json;charset=utf-8");
			String postCache = gson.toJson(query);
			RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, postCache);
			Request request = new Request.Builder().url(getJunkLibraryUrl())
					.post(body).build();

			//拿返回值
			try {
				Response response = client.newCall(request).execute();
				// Stamped as soon as execute returns, so a non-2xx reply also starts the throttle;
				// an exception from execute skips this line and leaves the old time.
				mRequestCloudJunkTime = System.currentTimeMillis();

				if (response.isSuccessful()) {
					String json = response.body().string();

					MyLog.e("CloudCacheTask", json);

					//数据处理对应规则
					cloudCacheInfo = CloudCacheInfo.getCloudCacheInfoMaps(listPkg,json);
					String tempJsonCache = gson.toJson(cloudCacheInfo);//字符串转化
					cacheManager.saveJson(getJunkLibraryUrl(), tempJsonCache,
							2 * 24 * 3600 * 1000);//存入缓存
				}
				// The body is closed on both success and HTTP error.
				response.body().close();
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e("CloudCacheTask", e.getMessage());
			}
			// Null unless a fresh or cached map was obtained.
			return cloudCacheInfo;
		}
	}

	/**
	 * Only one clear task runs at a time; a running one is cancelled with interruption first.
	 */
	public void StartClearTask(Activity context, JunkListAdapter mListAdapter) {
		TaskManager.cancelTask(mClearTask, true);
		mClearTask = new ClearTask(context, mListAdapter);
		mClearTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
	}

	public void CancelClearTask() {
		TaskManager.cancelTask(mClearTask, true);
		mClearTask = null;
	}

	private ClearTask mClearTask = null;

	/**
	 * Deletes every selected child in the adapter's groups, publishes each child's title, and
	 * returns the sum of the selected children's recorded sizes.
	 */
	class ClearTask extends AsyncTask<String, String, Long> {

		private ArrayList<JunkGroupInfo> list;
		/**
		 * Looked up by reflection on every run; it stays null if the Activity is gone or the
		 * method is absent, and then the system-cache branch in deleteJunkFiles is skipped.
		 */
		private Method mFreeStorageAndNotifyMethod;
		//清理计数
		private int clearCount = 0;
		/**
		 * A weak reference, so the task does not keep the Activity alive; each use re-reads it and
		 * tolerates null.
		 */
		private WeakReference<Activity> context = null;
		private JunkListAdapter mListAdapter = null;

		public ClearTask(Activity context, JunkListAdapter mListAdapter) {
			this.context = new WeakReference<Activity>(context);
			this.mListAdapter = mListAdapter;
		}

		@Override
		protected Long doInBackground(String... params) {

			Activity ac = context.get();
			if (ac != null) {
				PackageManager pm = ac.getPackageManager();
				try {
					mFreeStorageAndNotifyMethod = pm.getClass().getMethod("freeStorageAndNotify",
							long.class, IPackageDataObserver.class);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}

			long clearedSize = 0;
			int selectedCount = 0;
			if (mListAdapter != null) {
				// Without an adapter, list stays null and the loops below do nothing.
				list = mListAdapter.getAllItems();
			}
			if (list != null) {
				for (JunkGroupInfo groupInfo : list) {
					selectedCount += groupInfo.mSelectedCount;
				}
			}
			long delayTime = selectedCount == 0 ? 200 : 5000 / selectedCount;
			// Cancellation is checked only between groups; once a group starts, all of its
			// selected children are processed.
			for (int i = 0; list != null && i < list.size() && !isCancelled(); i++) {
				JunkGroupInfo groupInfo = list.get(i);
				ArrayList<JunkChildInfo> childInfos = Util.getListCopy(groupInfo.mList);
				int childCount = childInfos.size();
				for (int j = 0; j < childCount; j++) {
					JunkChildInfo childInfo = childInfos.get(j);
					if (childInfo.selected) {
						// Added before deletion and regardless of its outcome, so the result
						// reports the selected sizes, not bytes measured as freed.
						clearedSize += childInfo.size;
						deleteJunkFiles(childInfo, mFreeStorageAndNotifyMethod);
						clearCount++;

						publishProgress(childInfo.title);
					}

				}
			}
			if (ac != null) {
				// Empties the saved scan results after deletion; this also runs when the loop
				// ended early through cancellation.
				DbProvider.clearTable(ac, "JunkFiles");
			}
			return clearedSize;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			//清理后大小
			SettingInfo.getInstance(App.getInstance()).setJunkScanTime(0);
			// Notification 16 carries the cleared byte count (0 for a null result) and the number
			// of cleared children.
			DataCenter.notifyObservers(16, result == null ? 0 : result,
					clearCount);
		}

		/**
		 * Handles the child by type, then deletes the path entries listed in its junkList.
		 */
		private void deleteJunkFiles(JunkChildInfo info, Method freeStorageAndNotifyMethod) {
			Activity ac = context.get();
			if (info instanceof JunkCacheInfo) {
				JunkCacheInfo cacheInfo = (JunkCacheInfo) info;
				// Only the child whose pkg equals the R.string.ct text triggers
				// freeStorageAndNotify.
				if (ac != null && freeStorageAndNotifyMethod != null &&
						ac.getString(R.string.ct).equals(cacheInfo.pkg)) {
					final CountDownLatch countDownLatch = new CountDownLatch(1);
					StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
					try {
						// Requests the full data-partition size as block count times block size;
						// the cast to long comes first so that, for example, 1,000,000 blocks ×
						// 4096 bytes = 4,096,000,000 does not overflow int.
						freeStorageAndNotifyMethod.invoke(ac.getPackageManager(),
								((long) stat.getBlockCount()) * stat.getBlockSize()
								, new IPackageDataObserver.Stub() {
									@Override
									public void onRemoveCompleted(String packageName,
																  boolean succeeded) {
										countDownLatch.countDown();
									}
								});
						// Blocks this background thread, with no timeout, until onRemoveCompleted
						// counts the latch down.
						countDownLatch.await();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (info instanceof JunkApkInfo) {
				JunkApkInfo apkInfo = (JunkApkInfo) info;
				// For APK children, a failed ordinary delete falls back to deleteSystemFile.
				boolean isOk = FileUtil.deleteFile(apkInfo.realPath);
				if (!isOk) {
					FileUtil.deleteSystemFile(apkInfo.realPath);
				}
			}
			ArrayList<JunkPathInfo> pathInfos = Util.getListCopy(info.junkList);
			for (JunkPathInfo pathInfo : pathInfos) {
				// Entries of type -10000 come from the root ls listing and go through
				// deleteSystemFile. Entries of type -10001 hold a package name in realPath, not a
				// file, so this loop skips them. Other types are deleted as ordinary files.
				if (pathInfo.pathType == -10000) {
					FileUtil.deleteSystemFile(pathInfo.realPath);
				} else if (pathInfo.pathType == -10001) {
				} else {
					FileUtil.deleteFile(pathInfo.realPath);
				}
			}
		}
	}

	/**
	 * Runs a full scan. System directories and per-app caches fill progress 0–20, then MediaStore
	 * folders fill 20–100. The task ends by storing every found child in the JunkFiles table.
	 */
	class LoadListFromSystem extends AsyncTask<Boolean, JunkChildInfo, String> {

		/**
		 * When true, per-step progress for system caches goes out as notification 32 instead of
		 * publishProgress, and onProgressUpdate sends no notification 24.
		 */
		private boolean mExistSelfDbRecord;
		private int progress = 0;
		private String currJunkPath = null;

		private Context context = null;
		private long mStartTime;

		/**
		 * Set in onPreExecute and doInBackground and cleared only in onPostExecute; the start
		 * method reads it to avoid launching a second scan.
		 */
		public boolean isRunning = false;

		/**
		 * Slot 0 holds the current path, and slots 1 to 3 hold the cache, ad and APK groups;
		 * observers receive this array with notifications 24 and 32.
		 */
		private Object[] datas = new Object[4];

		public LoadListFromSystem(Context context) {
			this.context = context;
			isRunning = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRunning = true;
		}

		@Override
		protected String doInBackground(Boolean... params) {
			isRunning = true;
			// The task must be executed with at least one Boolean argument, or this index throws.
			mExistSelfDbRecord = params[0];
			mStartTime = System.currentTimeMillis();
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedApps = pm.getInstalledPackages(PackageManager.GET_META_DATA);
			HashMap<Long, String> pkgList = getInstalledPkgList(installedApps);
			ArrayList<JunkCachePathInfo> cachePathInfoList = JunkCachePathInfo.getPathInfoWithPkgs(context, pkgList, true);
			ArrayList<JunkAdPathInfo> adPathInfoList = JunkAdPathInfo.getAllPathInfo(context);
			JunkGroupInfo cacheGroupInfo = new JunkGroupInfo(0);
			cacheGroupInfo.title = context.getString(R.string.cs);
			JunkGroupInfo adGroupInfo = new JunkGroupInfo(1);
			adGroupInfo.title = context.getString(R.string.cq);
			// APK files are not scanned here; their group comes already filled from
			// DbContent.getApkFiles.
			JunkGroupInfo apkGroupInfo = DbContent.getApkFiles(context);
			apkGroupInfo.title = context.getString(R.string.cr);
			datas[1] = cacheGroupInfo;
			datas[2] = adGroupInfo;
			datas[3] = apkGroupInfo;
			// The first notification 24 carries progress 0 and an empty slot 0, so observers get
			// the three group objects before any scanning.
			DataCenter.notifyObservers(24, progress, datas);
			scanSystemCache(pm, cacheGroupInfo, installedApps);
			scanFileWithExternalDb(cacheGroupInfo, adGroupInfo, cachePathInfoList, adPathInfoList);
			long useTime = System.currentTimeMillis() - mStartTime;
			Log.d(TAG, "loadListFromSystem UseTime=" + useTime);
			ArrayList<JunkChildInfo> junkChildInfos = new ArrayList<JunkChildInfo>();
			junkChildInfos.addAll(cacheGroupInfo.mList);
			junkChildInfos.addAll(adGroupInfo.mList);
			junkChildInfos.addAll(apkGroupInfo.mList);
			// Children from all three groups are saved so that LoadListFromSelfDb can rebuild the
			// list without rescanning.
			DbContent.JunkFiles.addAllJunkFiles(context, junkChildInfos);
			return null;
		}

		@Override
		protected void onProgressUpdate(JunkChildInfo... values) {
			super.onProgressUpdate(values);
			// The values passed are ignored; each update only re-sends the current progress and
			// path.
			if (!mExistSelfDbRecord && !isCancelled()) {
				datas[0] = currJunkPath;
				DataCenter.notifyObservers(24, progress, datas);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isRunning = false;
			// Notification 25 marks completion; a cancelled task never reaches here.
			DataCenter.notifyObservers(25, 0, null);
		}

		private void scanSystemCache(PackageManager pm, JunkGroupInfo cacheGroupInfo,
									 List<PackageInfo> installedApps) {
			final String[] systemCacheDirs = {
					"/data/local/tmp/*", "/data/tmp/*", "/data/system/usagestats/*",
					"/data/system/appusagestates/*", "/data/tombstones/*",
					"/data/anr/*", "/dev/log/main", Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + ".thumbnails/*",
			};
			// Reuses the existing system-cache child of the group, or creates one at index 0 and
			// counts it as selected if it is selected by default.
			JunkCacheInfo cacheInfo = getSystemCacheInfo(cacheGroupInfo);
			if (cacheInfo == null) {
				cacheInfo = new JunkCacheInfo();
				cacheInfo.title = context.getString(R.string.ct);
				cacheInfo.pkg = context.getString(R.string.ct);
				cacheGroupInfo.mList.add(0, cacheInfo);
				if (cacheInfo.selected) {
					cacheGroupInfo.mSelectedCount++;
				}
			}
			// Without root, the internal directories yield nothing and only the external
			// thumbnails folder contributes.
			boolean root = SettingInfo.getInstance(context).isGrantRootPermission();
			int cacheDirCount = systemCacheDirs.length;
			int appCount = installedApps.size();
			for (int i = 0; i < cacheDirCount && !isCancelled(); i++) {
				try {
					String path = systemCacheDirs[i].endsWith("*") ?
							systemCacheDirs[i].substring(0, systemCacheDirs[i].lastIndexOf("/*"))
							: systemCacheDirs[i];
					if (path.startsWith(Environment.getExternalStorageDirectory().toString())) {
						scanSystemCacheExternalDir(path, cacheInfo, cacheGroupInfo);
					} else {
						scanSystemCacheInternalDir(root, path, cacheInfo, cacheGroupInfo);
					}
					// Integer division. With 8 directories and 92 apps, step i=4 gives 4*20/100 =
					// 0, so this phase moves slowly toward 20.
					progress = (i * 20) / (cacheDirCount + appCount);
					currJunkPath = systemCacheDirs[i].substring(0, systemCacheDirs[i].lastIndexOf("/"));
					if (!mExistSelfDbRecord) {
						publishProgress();
					} else {
						DataCenter.notifyObservers(32, 0, datas);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// One count per installed app; each observer callback counts down once, whether or
				// not it succeeded.
				final CountDownLatch countDownLatch = new CountDownLatch(appCount);
				// getPackageSizeInfo is looked up by reflection; if lookup or invocation throws,
				// the catch below ends this phase and the final publishProgress still runs.
				Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo",
						new Class[]{String.class, IPackageStatsObserver.class});

				for (int i = 0; i < appCount && !isCancelled(); i++) {
					final int tempIndex = i;
					final PackageInfo packageInfo = installedApps.get(i);
					final JunkCacheInfo finalCacheInfo = cacheInfo;
					getPackageSizeInfoMethod.invoke(pm, new Object[]{packageInfo.packageName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
							// Callbacks can arrive on other threads, so locking on installedApps
							// serializes changes to the shared child and group totals.
							synchronized (installedApps) {
								if (succeeded && pStats.cacheSize > 0) {
									try {
										JunkCachePathInfo cachePathInfo =
												new JunkCachePathInfo();
										cachePathInfo.pkg = context.getString(R.string.ct);
										// A -10001 entry stores the package name in realPath;
										// LoadListFromSelfDb later re-measures it through
										// getAppCacheSize.
										cachePathInfo.pathType = -10001;
										cachePathInfo.realPath = pStats.packageName;
										cachePathInfo.size = pStats.cacheSize;
										if (!existPathInfo(finalCacheInfo, cachePathInfo)) {
										finalCacheInfo.junkList.add(cachePathInfo);
										finalCacheInfo.size += cachePathInfo.size;
										cacheGroupInfo.totalSize += cachePathInfo.size;
										if (finalCacheInfo.selected) {
											cacheGroupInfo.selectedSize += cachePathInfo.size;
										}

										// With 8 directories and 92 apps, the callback for app
										// index 42 reports (8+42)*20/100 = 10.
										progress = (cacheDirCount + tempIndex) * 20 / (cacheDirCount + appCount);
										currJunkPath = cachePathInfo.realPath;
										if (!mExistSelfDbRecord) {
											publishProgress();
										} else {
											DataCenter.notifyObservers(32, 0, datas);
										}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							synchronized (countDownLatch) {
								countDownLatch.countDown();
							}
						}
					}});
				}

				countDownLatch.await();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The final update carries the system-cache child once every app has reported.
			publishProgress(cacheInfo);
		}

		/**
		 * Uses the root shell to run ls -l and splits each output line on whitespace. Only lines
		 * with exactly seven fields are kept, taking field 3 as the size and field 6 as the name.
		 * For fields "-rw-rw-rw-", "system", "system", "4096", d1, d2, "x.log", the result is
		 * path/x.log with size 4096. Lines with any other field count are skipped.
		 */
		private JunkCachePathInfo scanSystemCacheInternalDir(boolean hasRoot, String path, JunkCacheInfo cacheInfo, JunkGroupInfo groupInfo) {
			JunkCachePathInfo cachePathInfo = null;
			String optResult = null;
			if (hasRoot) {
				String command = "ls -l " + path;
				optResult = ShellUtils.execCommand(command, true, false).successMsg;
			}
			if (!TextUtils.isEmpty(optResult)) {
				//建立系统缓存的信息..
				String[] lines = optResult.split("\n");
				for (int j = 0, count = lines.length; j < count && !isCancelled(); j++) {
					String[] values = lines[j].split("\\s+");
					if (values != null) {
						try {
							if (values.length == 7) {
								cachePathInfo = new JunkCachePathInfo();
								cachePathInfo.pkg = context.getString(R.string.ct);
								cachePathInfo.pathType = -10000;
								cachePathInfo.realPath = path + File.separator + values[6];
								cachePathInfo.size = Long.parseLong(values[3]);
								if (existPathInfo(cacheInfo, cachePathInfo)) {
									continue;
								}
								cacheInfo.junkList.add(cachePathInfo);
								cacheInfo.size += cachePathInfo.size;
								groupInfo.totalSize += cachePathInfo.size;
								if (cacheInfo.selected) {
									groupInfo.selectedSize += cachePathInfo.size;
								}
							}
						} catch (Exception e) {
							// A line whose size field does not parse is logged and skipped without
							// stopping the listing.
							e.printStackTrace();
						}
					}
				}
			}
			// Returns the last entry built, even one skipped as a duplicate, or null when nothing
			// matched.
			return cachePathInfo;
		}

		/**
		 * Adds each direct child of the folder with its recursive size and pathType 101;
		 * cancellation is checked once before the loop, not per file.
		 */
		private JunkCachePathInfo scanSystemCacheExternalDir(String dirPath, JunkCacheInfo cacheInfo, JunkGroupInfo groupInfo) {
			JunkCachePathInfo cachePathInfo = null;
			File path = new File(dirPath);
			if (path != null && path.exists()) {
				File[] subFiles = path.listFiles();
				if (subFiles != null && subFiles.length > 0 && !isCancelled()) {
					for (File subFile : subFiles) {
						cachePathInfo = new JunkCachePathInfo();
						cachePathInfo.pkg = context.getString(R.string.ct);
						cachePathInfo.pathType = 101;
						cachePathInfo.realPath = subFile.getAbsolutePath();
						cachePathInfo.size = FileUtil.getFileSize(subFile);
						if (existPathInfo(cacheInfo, cachePathInfo)) {
							continue;
						}
						cacheInfo.junkList.add(cachePathInfo);
						cacheInfo.size += cachePathInfo.size;
						groupInfo.totalSize += cachePathInfo.size;
						if (cacheInfo.selected) {
							groupInfo.selectedSize += cachePathInfo.size;
						}
					}
				}
			}
			return cachePathInfo;
		}


		/**
		 * Returns the first JunkCacheInfo whose pkg equals the R.string.ct text, or null.
		 */
		private JunkCacheInfo getSystemCacheInfo(JunkGroupInfo cacheGroupInfo) {
			JunkCacheInfo cacheInfo = null;
			String systemCachePkg = context.getString(R.string.ct);
			for (JunkChildInfo junkChildInfo : cacheGroupInfo.mList) {
				if (junkChildInfo instanceof JunkCacheInfo
						&& systemCachePkg.equals(((JunkCacheInfo) junkChildInfo).pkg)) {
					cacheInfo = (JunkCacheInfo) junkChildInfo;
					break;
				}
			}
			return cacheInfo;
		}

		private HashMap<Long, String> getInstalledPkgList(List<PackageInfo> installedApps) {
			HashMap<Long, String> pkgList = new HashMap<Long, String>();
			for (PackageInfo info : installedApps) {
				pkgList.put(EncryptUtil.encryptPkg(info.packageName), info.packageName);
			}
			return pkgList;
		}

		/**
		 * Queries MediaStore for folder rows whose title is not .nomedia. Each folder is matched
		 * against the cache library first and the ad library only if that fails. A match with a
		 * positive size is merged into the groups.
		 */
		private void scanFileWithExternalDb(JunkGroupInfo cacheGroupInfo, JunkGroupInfo adGroupInfo,
											ArrayList<JunkCachePathInfo> cachePathInfoList, ArrayList<JunkAdPathInfo> adPathInfoList) {

			Cursor cursor = null;
			try {
				PackageManager pm = context.getPackageManager();
				String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};

				String baseSelection = MediaStore.Files.FileColumns.TITLE + "!='.nomedia'";
				// 12289 为 MTP 的目录格式
				String selection = baseSelection + " AND " + MediaStore.Files.FileColumns.FORMAT + " = 12289";

				// The selection has no placeholders, so the argument array is empty.
				String[] selectionArr = new String[]{};
				cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArr, null);
				int count = cursor.getCount();
				int index = 0;
				JunkChildInfo junkChildInfo = null;
				JunkPathInfo pathInfo = null;
				File qqMicroMsg = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "tencent", "micromsg");
				while (cursor.moveToNext() && !isCancelled()) {
					String dataPath = cursor.getString(cursor.getColumnIndex(projection[0]));
					File path = new File(dataPath);
					// Non-folders are skipped, as are paths under tencent/micromsg on external
					// storage, both sides lower-cased.
					if (path != null && path.isDirectory() && !path.getAbsolutePath().toLowerCase().contains(qqMicroMsg.getAbsolutePath().toLowerCase())) {
						pathInfo = compareCachePathInfo(cachePathInfoList, path);
						if (pathInfo == null) {
							pathInfo = compareAdPathInfo(adPathInfoList, path);
							if (pathInfo != null) {
								Log.e(TAG, "path:" + pathInfo.realPath);
							}
						}
						if (pathInfo != null && pathInfo.size > 0) {
							junkChildInfo = saveJunkPathInfo(context, pm, cacheGroupInfo, adGroupInfo, pathInfo);
							if (junkChildInfo != null) {
								publishProgress(junkChildInfo);
							}
						}
					}

					index++;
					// Example: with 400 rows, the 100th row gives 20 + 100*80/400 = 40, and the
					// last row gives 100; with no rows the loop never divides.
					progress = 20 + (index * 80 / count);
					currJunkPath = path.getAbsolutePath();
					// Progress is published for every row, matched or not.
					publishProgress();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DbUtil.closeCursor(cursor);
			}
		}

		/**
		 * Strips the external-storage root plus "/" and lower-cases the rest; a path shorter than
		 * that prefix makes substring throw, which returns null.
		 */
		private JunkCachePathInfo compareCachePathInfo(ArrayList<JunkCachePathInfo> pathInfoList, File path) {
			JunkCachePathInfo pathInfo = null;
			String findPath = null;
			try {
				findPath = path.getAbsolutePath().substring(
						(Environment.getExternalStorageDirectory().toString() + "/").length());
				findPath = findPath.toLowerCase();
			} catch (Exception e) {
				e.printStackTrace();
				return pathInfo;
			}
			String[] dirNames = findPath.split("/");
			// Paths deeper than five segments are never matched: "a/b/c/d/e" is checked,
			// "a/b/c/d/e/f" is not.
			if (dirNames != null && dirNames.length > 5) {
				return pathInfo;
			}
			ArrayList<String> compareStrings = EncryptUtil.encryptDirNamesForList(dirNames);

			for (JunkCachePathInfo info : pathInfoList) {
				// The first library entry that matches wins; its realPath and size are then
				// written onto that library object itself.
				pathInfo = getResult(info.path, info, findPath, compareStrings, dirNames);
				if (pathInfo != null) {
					break;
				}
			}
			if (pathInfo != null) {
				pathInfo.realPath = path.getAbsolutePath();
				pathInfo.size = FileUtil.getFileSize(path);
				pathInfo.restoreLangName(context);
			}
			return pathInfo;
		}

		/**
		 * Accepts a library path in four forms: plain lowercase, fully encoded in either
		 * EncryptUtil format, the first segment encoded followed by the plain rest, or the first
		 * two segments encoded followed by the plain rest.
		 */
		private JunkCachePathInfo getResult(String dbpath, JunkCachePathInfo info,
											String findPath, ArrayList<String> compareStrings, String[] dirNames) {
			JunkCachePathInfo junkCachePathInfo = null;

			String comparePath = null;
			if (dbpath.equals(findPath)) {
				junkCachePathInfo = info;
			} else if (dbpath.equals(EncryptUtil.formatArrayListToString(compareStrings))
					|| dbpath.equals(EncryptUtil.formatArrayListToString2(compareStrings))) {
				junkCachePathInfo = info;
			} else {
				if (compareStrings.size() > 0) {
					comparePath = compareStrings.get(0);
					if (1 < compareStrings.size()) {
						// For findPath "a/b/c" with three encoded names E(a), E(b), E(c), the form
						// here is E(a)+"+"+"b/c"; with a single name it is just E(a).
						comparePath += "+" + findPath.substring((dirNames[0] + File.separator).length());
					}
					if (dbpath.equals(comparePath)) {
						junkCachePathInfo = info;
						return junkCachePathInfo;
					}
				}
				if (compareStrings.size() > 1) {
					// For the same example, the next form tried is E(a)+"+"+E(b)+"+"+"c".
					comparePath = compareStrings.get(0) + "+" + compareStrings.get(1);
					if (2 < compareStrings.size()) {
						comparePath += "+" + findPath.substring(
								(dirNames[0] + File.separator + dirNames[1] + File.separator).length());
					}
					if (dbpath.equals(comparePath)) {
						junkCachePathInfo = info;
					}
				}
			}
			return junkCachePathInfo;
		}


		/**
		 * Unlike the cache comparison, the relative path is not lower-cased, and only the plain
		 * form and the two fully encoded forms are tried.
		 */
		private JunkAdPathInfo compareAdPathInfo(ArrayList<JunkAdPathInfo> pathInfoList, File path) {
			JunkAdPathInfo pathInfo = null;
			String findPath = null;
			try {
				findPath = path.getAbsolutePath().substring((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").length());
			} catch (Exception e) {
				e.printStackTrace();
				return pathInfo;
			}

			String[] dirNames = findPath.split("/");
			if (dirNames != null && dirNames.length > 5) {
				return pathInfo;
			}

			String encodedPath = EncryptUtil.encryptDirNamesForString(dirNames);
			String encodedPath2 = EncryptUtil.encryptDirNamesForString2(dirNames);
			for (JunkAdPathInfo info : pathInfoList) {
				if (info.path.equals(findPath)) {
					pathInfo = info;
					break;
				} else if (info.path.equals(encodedPath)) {
					pathInfo = info;
					break;
				} else if (info.path.equals(encodedPath2)) {
					pathInfo = info;
					break;
				}
			}
			if (pathInfo != null) {
				pathInfo.realPath = path.getAbsolutePath();
				pathInfo.size = FileUtil.getFileSize(path);
			}
			return pathInfo;
		}
	}

	/**
	 * Clearing the field lets the next LoadListFromSystem call start a scan straight away.
	 */
	public void CancelFromSystem() {
		TaskManager.cancelTask(mLoadListFromSystem, true);
		mLoadListFromSystem = null;
	}

	/**
	 * 系统内其余垃圾文件获取并显示在列表
	 */
	public void LoadListFromSystem(Context context, boolean mExistSelfDbRecord) {
		// A task is built here only so that isRunning can be read; a non-running one is replaced
		// by a fresh task that is actually executed.
		if (mLoadListFromSystem == null) {
			mLoadListFromSystem = new LoadListFromSystem(context);
		}
		// A call made while a scan is running is ignored, and its mExistSelfDbRecord value is
		// dropped.
		if (!mLoadListFromSystem.isRunning) {
			mLoadListFromSystem = new LoadListFromSystem(context);
			mLoadListFromSystem.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), mExistSelfDbRecord);
		}
	}


	private LoadListFromSelfDb mLoadListFromSelfDb = null;

	/**
	 * Rebuilds the list from JunkFiles rows into the adapter's own cache and ad groups,
	 * re-measuring every size, unless the stored data is more than 24 hours old.
	 */
	class LoadListFromSelfDb extends AsyncTask<String, JunkChildInfo, Integer> {

		private WeakReference<Activity> context = null;
		private JunkListAdapter mListAdapter = null;
		private onLoadFromSelfDbActionListener listener = null;
		private boolean mIsRunning = false;
		public JunkGroupInfo cacheGroupInfo = null;
		public JunkGroupInfo adGroupInfo = null;

		public LoadListFromSelfDb(Activity context, JunkListAdapter mListAdapter, onLoadFromSelfDbActionListener listener) {
			this.context = new WeakReference<Activity>(context);
			this.mListAdapter = mListAdapter;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsRunning = true;
		}

		@Override
		protected Integer doInBackground(String... params) {
			mIsRunning = true;
			Integer filesNum = 0;
			Activity ac = context.get();
			// If more than 86,400,000 ms have passed since the scan time, it stamps the current
			// time, deletes every stored row and returns 0 without loading anything.
			if (ac != null &&

					System.currentTimeMillis() - SettingInfo.getInstance(ac).getJunkScanTime() > 24 * 60 * 60 * 1000) {
				SettingInfo.getInstance(ac).setJunkScanTime(System.currentTimeMillis());
				DbContent.JunkFiles.deleteAllJunkFileDb(ac);
				return filesNum;
			}
			ArrayList<DbContent.JunkFiles> junkFiles = new ArrayList<DbContent.JunkFiles>();
			PackageManager pm = null;
			if (ac != null) {
				pm = ac.getPackageManager();
				// The adapter's group objects are changed in place on this background thread, and
				// onProgressUpdate then tells the adapter to refresh.
				cacheGroupInfo = mListAdapter.getCacheGroupInfo();
				adGroupInfo = mListAdapter.getAdGroupInfo();
				// If the Activity is gone, the list stays empty and the result is 0.
				junkFiles = DbContent.JunkFiles.getAll(ac);
			}
			JunkChildInfo junkChildInfo = null;
			JunkPathInfo pathInfo = null;
			for (DbContent.JunkFiles files : junkFiles) {
				// Counts every row, including those skipped for an empty path or a missing file.
				filesNum++;
				if (TextUtils.isEmpty(files.path)) {
					continue;
				}
				File file = new File(files.path);
				// For cache rows, size depends on pathType: -10001 asks the package manager for
				// the cache of the package named in realPath, -10000 uses the internal-file size,
				// and any other type requires the file to exist.
				if (files.junkType == 0) {
					JunkCachePathInfo cachePathInfo = new JunkCachePathInfo();
					cachePathInfo.realPath = files.path;
					cachePathInfo.pkg = files.pkg;
					cachePathInfo.pathType = files.pathType;
					if (files.pathType == -10001) {
						cachePathInfo.size = getAppCacheSize(pm, cachePathInfo.realPath);
					} else if (files.pathType == -10000) {
						cachePathInfo.size = FileUtil.getInternalFileSize(cachePathInfo.realPath);
					} else {
						if (file == null || !file.exists()) {
							continue;
						}
						cachePathInfo.size = FileUtil.getFileSize(files.path);
					}

					pathInfo = cachePathInfo;
					if (ac != null) {
						junkChildInfo = saveJunkPathInfo(ac, pm, cacheGroupInfo, adGroupInfo, pathInfo);
					}
					if (junkChildInfo != null) {
						publishProgress(junkChildInfo);
					}
				} else if (files.junkType == 1 && file != null && file.exists()) {
					JunkAdPathInfo adPathInfo = new JunkAdPathInfo();
					adPathInfo.realPath = files.path;
					adPathInfo.title = files.title;
					adPathInfo.pathType = files.pathType;
					adPathInfo.size = FileUtil.getFileSize(files.path);
					pathInfo = adPathInfo;
					if (ac != null) {
						junkChildInfo = saveJunkPathInfo(ac, pm, cacheGroupInfo, adGroupInfo, pathInfo);
					}
					if (junkChildInfo != null) {
						publishProgress(junkChildInfo);
					}
				}
			}
			return filesNum;
		}

		@Override
		protected void onProgressUpdate(JunkChildInfo... values) {
			super.onProgressUpdate(values);
			mListAdapter.notifyDataSetChanged();
			if (listener != null) {
				listener.onProgressUpdate();
			}
		}

		// A cancelled load never reaches onPostExecute; it stops counting as running here.
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mIsRunning = false;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mIsRunning = false;
			// A positive count switches the adapter's progress state off; an expired or empty
			// table leaves it as it was.
			if (result > 0) {
				mListAdapter.changeProgressState(false);
			}
			if (listener != null) {
				listener.onCompleted(result);
			}
		}

		/**
		 * Looked up once per task and reused for every -10001 row.
		 */
		Method mGetPackageSizeInfoMethod = null;

		/**
		 * Blocks until the stats callback arrives and returns the cache size in bytes; it returns
		 * 0 when the Activity is gone, the call fails or the callback reports failure.
		 */
		private long getAppCacheSize(PackageManager pm, String pkg) {
			Activity ac = context.get();
			final long[] size = {0};
			try {
				if (mGetPackageSizeInfoMethod == null) {
					mGetPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo",
							new Class[]{String.class, IPackageStatsObserver.class});
				}
				final CountDownLatch countDownLatch = new CountDownLatch(1);
				if (ac != null) {
					mGetPackageSizeInfoMethod.invoke(ac.getPackageManager(), new Object[]{pkg, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
							if (succeeded) {
								size[0] = pStats.cacheSize;
							}
							countDownLatch.countDown();
						}
					}});
					countDownLatch.await();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size[0];
		}
	}


	/**
	 * 数据库数据和系统文件的缓存数据的添加以及更新
	 */
	private JunkChildInfo saveJunkPathInfo(Context context, PackageManager pm,
										   JunkGroupInfo cacheGroupInfo, JunkGroupInfo adGroupInfo, JunkPathInfo info) {
		JunkChildInfo junkChildInfo = null;
		try {
			if (info == null) {
				return junkChildInfo;
			} else if (info instanceof JunkCachePathInfo) {
				JunkCachePathInfo junkCachePathInfo = (JunkCachePathInfo) info;
				boolean isExist = false;
				for (JunkChildInfo tempJunkInfo : cacheGroupInfo.mList) {
					if (((JunkCacheInfo) tempJunkInfo).pkg.equals(junkCachePathInfo.pkg)) {
						if (existPathInfo(tempJunkInfo, info)) {
							junkChildInfo = null;
							return junkChildInfo;
						} else {
							tempJunkInfo.junkList.add(junkCachePathInfo);
							tempJunkInfo.size += junkCachePathInfo.size;
							cacheGroupInfo.totalSize += junkCachePathInfo.size;
							if (tempJunkInfo.selected) {
								cacheGroupInfo.selectedSize += junkCachePathInfo.size;
							}
							isExist = true;
							junkChildInfo = tempJunkInfo;
							break;
						}
					}
				}
				// Example: adding a new selected child with a 200-byte path to a group at
				// totalSize 500 makes totalSize 700, raises selectedSize by 200 and mSelectedCount
				// by 1.
				if (!isExist) {
					JunkCacheInfo junkCacheInfo = new JunkCacheInfo();

					String systemCacheString = context.getString(R.string.ct);
					if (systemCacheString.equals(junkCachePathInfo.pkg)) {
						junkCacheInfo.pkg = junkCachePathInfo.pkg;
						junkCacheInfo.title = systemCacheString;
						junkCacheInfo.junkList.add(junkCachePathInfo);
						junkCacheInfo.size += junkCachePathInfo.size;
						cacheGroupInfo.totalSize += junkCachePathInfo.size;
						cacheGroupInfo.mList.add(junkCacheInfo);
						if (junkCacheInfo.selected) {
							cacheGroupInfo.mSelectedCount++;
							cacheGroupInfo.selectedSize += junkCachePathInfo.size;
						}

					} else {
						// A package that is not installed throws NameNotFoundException, which the
						// outer catch turns into a null return.
						ApplicationInfo applicationInfo = pm.getApplicationInfo(junkCachePathInfo.pkg, PackageManager.GET_META_DATA);
						if (applicationInfo == null) {
							junkCacheInfo = null;
						} else {
							junkCacheInfo.pkg = junkCachePathInfo.pkg;
							junkCacheInfo.title = applicationInfo.loadLabel(pm).toString();
							junkCacheInfo.icon = applicationInfo.loadIcon(pm);
							junkCacheInfo.junkList.add(junkCachePathInfo);
							junkCacheInfo.size += junkCachePathInfo.size;
							cacheGroupInfo.totalSize += junkCachePathInfo.size;
							cacheGroupInfo.mList.add(junkCacheInfo);
							if (junkCacheInfo.selected) {
								cacheGroupInfo.mSelectedCount++;
								cacheGroupInfo.selectedSize += junkCachePathInfo.size;
							}
						}
					}

					junkChildInfo = junkCacheInfo;
				}
			} else if (info instanceof JunkAdPathInfo) {
				JunkAdPathInfo junkAdPathInfo = (JunkAdPathInfo) info;
				boolean isExist = false;
				for (JunkChildInfo tempJunkInfo : adGroupInfo.mList) {
					// TextUtils.equals matches two null titles as the same ad child.
					if (TextUtils.equals(((JunkAdInfo) tempJunkInfo).title, junkAdPathInfo.title)) {
						if (existPathInfo(tempJunkInfo, info)) {
							junkChildInfo = null;
							return junkChildInfo;
						} else {
							tempJunkInfo.junkList.add(junkAdPathInfo);
							tempJunkInfo.size += junkAdPathInfo.size;
							adGroupInfo.totalSize += junkAdPathInfo.size;
							if (tempJunkInfo.selected) {
								adGroupInfo.selectedSize += junkAdPathInfo.size;
							}
							isExist = true;
							junkChildInfo = tempJunkInfo;
							break;
						}
					}
				}
				if (!isExist) {
					JunkAdInfo junkAdInfo = new JunkAdInfo();
					junkAdInfo.title = junkAdPathInfo.title;
					junkAdInfo.junkList.add(junkAdPathInfo);
					junkAdInfo.size += junkAdPathInfo.size;
					adGroupInfo.mList.add(junkAdInfo);
					adGroupInfo.totalSize += junkAdPathInfo.size;
					junkChildInfo = junkAdInfo;
					if (junkAdInfo.selected) {
						adGroupInfo.mSelectedCount++;
						adGroupInfo.selectedSize += junkAdPathInfo.size;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return junkChildInfo;
	}

	/**
	 * Linear scan by realPath; a path with a null realPath is never treated as a repeat.
	 */
	private boolean existPathInfo(JunkChildInfo junkChildInfo, JunkPathInfo pathInfo) {
		boolean existPath = false;
		for (JunkPathInfo item : junkChildInfo.junkList) {
			if (pathInfo.realPath != null && pathInfo.realPath.equals(item.realPath)) {
				existPath = true;
				break;
			}
		}
		return existPath;
	}

	/**
	 * Callbacks from LoadListFromSelfDb, delivered on the main thread through onProgressUpdate and
	 * onPostExecute.
	 */
	public interface onLoadFromSelfDbActionListener {
		public void onProgressUpdate();

		public void onCompleted(Integer result);
	}

	/**
	 * Cancels the previous load first. While a cancelled load is still winding down, the listener
	 * gets onCompleted(0) and no new load starts; once it has stopped, the next call loads again.
	 */
	public void LoadListFromSelfDb(Activity context, JunkListAdapter mListAdapter, onLoadFromSelfDbActionListener listener) {
		TaskManager.cancelTask(mLoadListFromSelfDb, true);
		// The field is null only before the first load or after CancelFromSelfDbTask; in that case
		// a task is built just so mIsRunning can be read.
		if (mLoadListFromSelfDb == null) {
			mLoadListFromSelfDb = new LoadListFromSelfDb(context, mListAdapter, listener);
		}
		if (mLoadListFromSelfDb.mIsRunning) {
			// The listener is called directly here, so this path needs a non-null listener.
			listener.onCompleted(0);
		} else {
			mLoadListFromSelfDb = new LoadListFromSelfDb(context, mListAdapter, listener);
			mLoadListFromSelfDb.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
		}
	}

	/**
	 * Clearing the field means the next LoadListFromSelfDb call skips the running check and always
	 * starts a fresh load.
	 */
	public void CancelFromSelfDbTask() {
		TaskManager.cancelTask(mLoadListFromSelfDb, true);
		mLoadListFromSelfDb = null;
	}

}
