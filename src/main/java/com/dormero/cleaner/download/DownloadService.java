/*
 * Queues download commands and handles them one at a time on an IntentService worker thread,
 * passing each to the DownloadTaskManager singleton. The static helpers put one or more tasks and
 * a type into an intent, and the intent's action extra picks the command. Before handling any
 * action, the service registers itself as a listener with the manager. Its callbacks show download
 * progress as a percentage notification and clear it when a task ends, fails to connect, or
 * reports an unknown size. Adding and resuming tasks first require a network connection.
 */
package com.dormero.cleaner.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dormero.cleaner.App;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.net.NetworkStatus;

import cool.mob.clear.R;

import java.util.ArrayList;

public class DownloadService extends IntentService implements DownloadTaskListener {


    /**
     * Wraps one task in a one-element list so it takes the same path as a batch. The type given
     * here later overwrites the task's own type.
     */
    public static void addDownloadTask(Context context, int type, DownloadTask singleDownloadTask) {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        tasks.add(singleDownloadTask);
        addDownloadTask(context, type, tasks);
    }


    private static void addDownloadTask(Context context, int type, ArrayList<DownloadTask> tasks) {
        // Action "b" selects the add branch in onHandleIntent, and startService queues the intent
        // for the worker thread.
        Intent sIntent = new Intent(context, DownloadService.class);
        sIntent.putExtra("action", "b");
        sIntent.putExtra("type", type);
        sIntent.putExtra("task", tasks);
        context.startService(sIntent);
    }


    public DownloadService() {
        super("DownloadService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            Log.i("DownloadService", "action=" + action);
            DownloadTask download = null;
            ArrayList<DownloadTask> tasks = null;
            int type = 0;
            Bundle bundle = intent.getExtras();
            // A missing type extra reads as 0. Every branch that carries tasks copies this value
            // onto them, so the intent's type wins over any type stored in the task itself.
            type = bundle.getInt("type");
            DownloadTaskManager.getInstance().addListener(this);
            if ("a".equals(action)) {
                DownloadTaskManager.getInstance().startDownloadTask();
            } else if ("b".equals(action)) {
                // When offline, no task from this intent is queued; downloadPre has already shown
                // a toast, and nothing is retried.
                if (downloadPre()) {
                    tasks = bundle.getParcelableArrayList("task");
                    for (DownloadTask task : tasks) {
                        task.type = type;
                        DownloadTaskManager.getInstance().addDownloadTask(task);
                    }
                }
            } else if ("c".equals(action)) {//暂停任务
                download = (DownloadTask) bundle.getParcelable("task");
                download.type = type;
                DownloadTaskManager.getInstance().pauseDownloadTask(download);
            } else if ("d".equals(action)) {//删除任务
                download = (DownloadTask) bundle.getParcelable("task");
                download.type = type;
                DownloadTaskManager.getInstance().deleteDownloadTask(download);
            } else if ("e".equals(action)) {//继续下载
                if (downloadPre()) {
                    download = (DownloadTask) bundle.getParcelable("task");
                    download.type = type;
                    DownloadTaskManager.getInstance().goOnDownloadTask(download);
                }
            } else if ("f".equals(action)) {//暂停所有任务
                DownloadTaskManager.getInstance().pauseAllTasks();
            } else if ("g".equals(action)) {//继续所有任务
                DownloadTaskManager.getInstance().goonAllTasks();
            } else if ("h".equals(action)) {//连接状态改变
                // Action "h" reads the current network state itself instead of taking it from the
                // intent.
                int state = NetworkStatus.getInstance().getNetWorkState();
                DownloadTaskManager.getInstance().onConnectionStateChanged(state);
            }
        }
    }

    /**
     * 下载之前检查网络
     */
    private boolean downloadPre() {
        // Returns false, after showing a toast, only when NetworkStatus reports no connection.
        boolean result = true;
        if (!NetworkStatus.getInstance().isConnected()) {
            App.getInstance().showToast(R.string.d8);
            result = false;
        }
        return result;
    }

    @Override
    public void startConnecting(DownloadTask task, int totalTask, int progressTask) {

    }

    @Override
    public void downloadStarted(DownloadTask task, int totalTask, int progressTask, long size) {

    }

    @Override
    public void downloadProgress(DownloadTask task, int totalTask, int progressTask, long downloadSize, long totalSize) {

        // A zero total means the size is unknown, so no percentage can be shown and the
        // notification is cleared instead of dividing by zero.
        if (totalSize != 0) {
            // Example: 512 of 2048 bytes gives 0.25, shown as 25. The int cast truncates, so 2047
            // of 2048 still shows 99.
            float fraction = (float) downloadSize / totalSize;
            NotificationManager.getInstance(this).ShowDownloadNotification((int) (fraction * 100));
            if (downloadSize == totalSize) {
                NotificationManager.getInstance(this).CancelDownProgressNotification();
            }
        } else {
            NotificationManager.getInstance(this).CancelDownProgressNotification();
        }

    }

    @Override
    public void downloadEnded(DownloadTask task, int totalTask, int progressTask) {
        // A normal end and a failed connection (endConnecting below) both remove the progress
        // notification, so it never stays at a stale percentage.
        NotificationManager.getInstance(this).CancelDownProgressNotification();
    }

    @Override
    public void endConnecting(DownloadTask task, int totalTask, int progressTask, DownloadException e) {
        NotificationManager.getInstance(this).CancelDownProgressNotification();
    }

    @Override
    public void downloadTaskDone(int totalTask, int progressTask, boolean success) {

    }

    @Override
    public void refreshUI() {

    }


}
