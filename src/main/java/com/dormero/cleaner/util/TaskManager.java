package com.dormero.cleaner.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the managers' AsyncTasks and small background jobs.
 */
public class TaskManager {

    private static TaskManager mInstance = null;

    private ExecutorService mNormalThreadPool = Executors.newCachedThreadPool();

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public ExecutorService getNormalThreadPool() {
        return mNormalThreadPool;
    }

    public void execRunnable(Runnable runnable) {
        mNormalThreadPool.execute(runnable);
    }

    /**
     * A task that was never created is left alone; the caller keeps its reference.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled();
    }
}
