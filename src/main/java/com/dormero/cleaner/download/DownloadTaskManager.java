package com.dormero.cleaner.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dormero.cleaner.App;
import com.dormero.cleaner.net.NetworkStatus;
import com.dormero.cleaner.util.FileUtil;
import com.dormero.cleaner.util.MD5Util;
import com.dormero.cleaner.util.PackageUtil;
import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {
    private static String TAG = "DownloadTask";
    private static DownloadTaskManager mInstance;
    private Context mContext;

    private MyThreadPoolExecutor mThreadPool;
    private BlockingQueue<Runnable> mDownloadWorkQueue;

    private ConcurrentHashMap<DownloadTaskListener, Object> mListenersMap;
    private Set<DownloadTaskListener> mListeners;
    private boolean mstopTask = true;

    private DownloadListenerImpl mDownloadListener;
    private int mTotalTask;
    private int mProgressTask;
    private boolean mApplicationExit;
    private boolean mdestroy;
    private ConcurrentHashMap<String, DownloadTaskInfo> downloadTasks;
    private boolean mSuccess;

    class DownloadTaskInfo {
        public DownloadTask downloadTask;
        public HttpDownloader downloader;
        public Future<?> task;
        public boolean isCancel = false;
    }

    private byte[] mLock = new byte[0];

    private DownloadTaskManager() {
        downloadTasks = new ConcurrentHashMap<String, DownloadTaskInfo>();

        mListenersMap = new ConcurrentHashMap<DownloadTaskListener, Object>();
        mListeners = mListenersMap.keySet();
        mContext = App.getInstance().getApplicationContext();
        mDownloadListener = new DownloadListenerImpl();

    }

    public synchronized static DownloadTaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadTaskManager();
        }
        return mInstance;
    }

    public void addListener(DownloadTaskListener l) {
        if (!mListenersMap.containsKey(l)) {
            mListenersMap.put(l, this);
        }
    }

    public synchronized void startDownloadTask() {
        //查询所有的下载任务
        mTotalTask = DownloadTask.getDownloaddingCount(mContext);
        if (mProgressTask > 0) {
            mTotalTask += mProgressTask;
        }

        mstopTask = false;
        mApplicationExit = false;
        addTask(0);
        refreshUI();
    }

    public void addDownloadTask(DownloadTask downloadTask) {
        if (!TextUtils.isEmpty(downloadTask.downloadUrl)) {
            mTotalTask++;
            DownloadTask.addDownloadTask(mContext, downloadTask);
            startDownloadTask();
        }
    }

    public void pauseDownloadTask(DownloadTask downloadTask) {
        downloadTask.updateState(mContext, 5);
        refreshUI();
        if (mThreadPool != null) {
            cancelTask(downloadTask, 5);
        }
    }

    public synchronized void deleteDownloadTask(DownloadTask downloadTask) {
        DownloadTask.deleteDownloadTask(mContext, downloadTask);
        refreshUI();
        if (mThreadPool != null) {
            cancelTask(downloadTask, 4);
        }

    }

    public synchronized void goOnDownloadTask(DownloadTask downloadTask) {
        mTotalTask++;
        downloadTask.updateState(mContext, 1);
        startDownloadTask();
    }

    private synchronized void cancelTask(DownloadTask downloadTask, int state) {
        DownloadTaskInfo taskInfo = downloadTasks.get(getMapKey(downloadTask));
        cancelTask(taskInfo, state);
    }

    public synchronized void pauseAllTasks() {
        ArrayList<DownloadTask> downloadTasks = DownloadTask
                .getAllDownloadingTasks(mContext);
        if (downloadTasks != null && downloadTasks.size() != 0) {
            for (DownloadTask downloadTask : downloadTasks) {
                cancelTask(downloadTask, 4);
            }
            DownloadTask.pauseAllDownloadingTasks(mContext);
        }
    }

    public synchronized void goonAllTasks() {
        ArrayList<DownloadTask> downloadTasks = DownloadTask
                .getAllFailedTasks(mContext);
        for (DownloadTask downloadTask : downloadTasks) {
            goOnDownloadTask(downloadTask);
        }
    }

    private synchronized void cancelTask(DownloadTaskInfo taskInfo, int state) {
        if (taskInfo != null) {
            taskInfo.isCancel = true;
            DownloadTask downloadTask = taskInfo.downloadTask;
            if (downloadTask.state == 3) {

                HttpDownloader downloader = taskInfo.downloader;
                if (downloader != null) {
                    if (!downloader.isDownloading()) {
                        downloadTasks.remove(getMapKey(taskInfo.downloadTask));
                    }
                    downloader.cancel();
                }
                if (mProgressTask > 0) {
                    mProgressTask--;
                }
                mTotalTask--;
                downloadTask.state = state;
            } else {
                // Not started: once cancelled it never downloads, so a resume or re-add must not
                // find it added.
                downloadTasks.remove(getMapKey(downloadTask));
            }

            taskInfo.task.cancel(true);
        }
    }

    /***
     * 判断该任务是否已经取消
     */
    public boolean isCancel(DownloadTaskInfo task) {
        if (task != null && task.isCancel) {
            return true;
        }
        if ((task != null && task.downloader != null) && task.downloader.isDownloadCancelled()) {
            return true;
        }
        if (mThreadPool == null || mThreadPool.getTaskCount() == 0) {
            return true;
        }
        if (mApplicationExit) {
            return true;
        }
        if (!NetworkStatus.getInstance().isConnected()) {
            return true;
        }
        return false;
    }

    /***
     * 添加线程
     */
    private synchronized void addTask(int i) {
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();

        DownloadTask downloadTask = DownloadTask.loadOneDownloaddingTask(
                mContext, i);
        downloadTaskInfo.downloadTask = downloadTask;
        if (downloadTask == null || !NetworkStatus.getInstance().isConnected() || mstopTask) {
            // Done only when no submitted task is still queued or running.
            if (downloadTasks.isEmpty()) {
                downloadTaskDone();
                resetTask();
            }
            return;
        }

        if (!addedDownloadArray(downloadTaskInfo)) {
            if (executeTask(downloadTaskInfo)) {
                addTask(i + 1);
            }
        } else {
            addTask(i + 1);
        }
    }

    private synchronized boolean addedDownloadArray(DownloadTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo == null || downloadTasks == null) {
            return false;
        }
        DownloadTaskInfo addedTaskInfo = downloadTasks.get(getMapKey(downloadTaskInfo.downloadTask));
        if (addedTaskInfo != null) {
            return true;
        }
        return false;
    }


    /***
     * 创建下载对象
     */
    private HttpDownloader createHttpDownoader(DownloadTask downloadTask, String downloadUrl,
                                               HttpDownloader.DownloadListener downloadListener) {

        HttpDownloader downloader = new HttpDownloader(downloadTask, downloadListener);
        if (downloader != null) {
            downloader.setDownloadListener(mDownloadListener);
        }
        return downloader;
    }

    private synchronized boolean executeTask(final DownloadTaskInfo downloadTaskInfo) {
        if (mdestroy) {
            return false;
        }

        if (downloadTaskInfo == null) {
            return false;
        }
        if (mThreadPool == null) {
            mDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
            mThreadPool = new MyThreadPoolExecutor(10, 1000, TimeUnit.SECONDS, mDownloadWorkQueue);
        }
        Future<?> task = mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, downloadTaskInfo.downloadTask.downloadUrl);
                downloadTaskInfo.downloader = DownloadTaskManager.this.createHttpDownoader(
                        downloadTaskInfo.downloadTask, downloadTaskInfo.downloadTask.downloadUrl,
                        mDownloadListener);
                if (downloadTaskInfo.downloader == null) {
                    downloadTasks.remove(downloadTaskInfo);
                } else {

                    DownloadTaskManager.this.updateTaskDB(
                            downloadTaskInfo.downloadTask, 3);
                    DownloadTaskManager.this.startConnecting(downloadTaskInfo.downloadTask);

                    if (!DownloadTaskManager.this.downloadPre(downloadTaskInfo)) {
                        return;
                    }

                    if (DownloadTaskManager.this.downloading(downloadTaskInfo)) {
                        DownloadTaskManager.this.updateTaskDB(downloadTaskInfo.downloadTask,
                                6);
                        DownloadTaskManager.this.endConnecting(downloadTaskInfo.downloadTask, null);
                    }
                }
            }
        });
        downloadTaskInfo.task = task;
        downloadTasks.put(getMapKey(downloadTaskInfo.downloadTask), downloadTaskInfo);
        return true;
    }

    private synchronized void updateTaskDB(DownloadTask downloadTask, int state) {
        if (downloadTask == null) {
            return;
        }
        switch (state) {
            case 1:
                if (mProgressTask > 0) {
                    mProgressTask--;
                }
                break;
            case 2:
                if (mProgressTask > 0) {
                    mProgressTask--;
                }
                break;
            case 3:
                mProgressTask++;
                break;
            case 4:
                mProgressTask--;
                break;
            case 5:
                mProgressTask--;
                break;
        }
        downloadTask.updateState(mContext, state);
    }

    private boolean downloadPre(DownloadTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo == null) {
            return false;
        }
        DownloadTask downloadTask = downloadTaskInfo.downloadTask;
        if (downloadTask == null) {
            return false;
        }

        Log.i(TAG, "downloadPre...... + taskname=" + downloadTask.title);
        if (TextUtils.isEmpty(downloadTask.downloadUrl)) {
            updateTaskDB(downloadTask, 4);
            this.endConnecting(downloadTask, new DownloadException(4));
            return false;
        }
        long taskSize = downloadTask.taskSize;
        if ((Util.getSDCardAvailableSpace(mContext) < taskSize)) {
            Intent intent = new Intent("com.mycheering.communicate.ACTION_DOWNLOAD");
            intent.putExtra("size", downloadTaskInfo.downloadTask.taskSize);
            mContext.sendBroadcast(intent);
            updateTaskDB(downloadTask, 4);
            this.endConnecting(downloadTask, new DownloadException(3));
            return false;
        }
        if (isCancel(downloadTaskInfo)) {
            updateTaskDB(downloadTask, 4);
            this.endConnecting(downloadTask, new DownloadException(1));
            return false;
        }
        return true;
    }


    /***
     * 开始下载
     */
    private boolean downloading(DownloadTaskInfo downloadTaskInfo) {
        DownloadTask downloadTask;
        if (downloadTaskInfo == null) {
            return false;
        } else {
            downloadTask = downloadTaskInfo.downloadTask;
        }
        int errcount = 0;

        for (;;) {
            errcount++;
            if (downloadTask == null) {
                return false;
            }
            String fileName = null;
            FileOutputStream fos = null;
            File downloadingFile = null;
            try {
                String file = Util.getDownloadedFilePath(downloadTaskInfo.downloadTask.downloadUrl);
                if (checkDownloadFile(downloadTask, file)) {
                    return true;
                }
                boolean resume = false;
                long offset = 0;
                App application = App.getInstance();
                fileName = Util.getDownloadingFilePath(downloadTaskInfo.downloadTask.downloadUrl);

                downloadingFile = new File(fileName);
                if (fileName.startsWith(application.getSdcardCacheDir())) {
                    if (checkResumeDownload(downloadTask, downloadingFile)) {
                        offset = downloadingFile.length();
                        fos = new FileOutputStream(downloadingFile, true);
                        resume = true;
                    } else {
                        fos = new FileOutputStream(downloadingFile);
                    }
                } else {
                    String tmpFileName = Util.getFileNameWithUrlMD5(downloadTaskInfo.downloadTask.downloadUrl) + ".tmp";
                    fos = application.openFileOutput(tmpFileName, Context.MODE_PRIVATE);
                    downloadingFile = application.getFileStreamPath(tmpFileName);
                }

                FileChannel downloadFileChannel = fos.getChannel();
                downloadFileChannel.tryLock();
                if (isCancel(downloadTaskInfo)) {
                    updateTaskDB(downloadTask, 4);
                    this.endConnecting(downloadTask, new DownloadException(1));
                    return false;
                }

                if (resume) {
                    downloadTaskInfo.downloader.resume(fos, offset);
                } else {
                    downloadTaskInfo.downloader.download(fos, -1);
                }

                // 校验下载的包是否完整
                if (checkDownloadFile(downloadTask, downloadingFile.getPath())) {
                    file = Util.getDownloadedFilePath(downloadTaskInfo.downloadTask.downloadUrl);
                    File downloadedFile = new File(file);
                    downloadingFile.renameTo(downloadedFile);
                    return true;
                } else {
                    FileUtil.deleteFile(downloadingFile.getPath());
                    updateTaskDB(downloadTask, 4);
                    this.endConnecting(downloadTask, new DownloadException(5));
                    return false;

                }

            } catch (FileNotFoundException e) {
                try {
                    updateTaskDB(downloadTask, 4);
                    this.endConnecting(downloadTask, new DownloadException(4));
                    Log.w(TAG, "Downloading", e);
                    if (e.getMessage().contains("open failed: EBUSY (Device or resource busy)")) {
                        App.getInstance().setSdcardAvailable(false);
                    }
                    return false;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            } catch (DownloadException e) {
                Log.d(TAG, "DownloadException code=" + e.getCode());
                try {

                    if (e.getCode() == 7) {
                        updateTaskDB(downloadTask, 4);
                        this.endConnecting(downloadTask, e);
                        return false;
                    } else if (e.getCode() == 8) {
                        if (isCancel(downloadTaskInfo)) {
                            updateTaskDB(downloadTask, 4);
                            this.endConnecting(downloadTask, new DownloadException(1));
                            return false;
                        }
                        this.endConnecting(downloadTask, e);
                    } else if (e.getCode() == 9) {
                        FileUtil.deleteFile(downloadingFile);
                        this.endConnecting(downloadTask, e);
                    } else if (e.getCode() == 1) {
                        updateTaskDB(downloadTask, 5);
                        this.endConnecting(downloadTask, e);
                        return false;
                    }

                    Intent intent = new Intent("com.mycheering.communicate.ACTION_DOWNLOAD");
                    intent.putExtra("size", downloadTaskInfo.downloadTask.taskSize);
                    mContext.sendBroadcast(intent);
                    Log.w(TAG, "Downloading", e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            } catch (UnknownHostException e) {
                try {
                    Log.w(TAG, "Exception", e);
                    if (isCancel(downloadTaskInfo)) {
                        updateTaskDB(downloadTask, 4);
                        this.endConnecting(downloadTask, new DownloadException(1));
                        return false;
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                try {
                    updateTaskDB(downloadTask, 4);
                    this.endConnecting(downloadTask, new DownloadException(6));
                    Log.w(TAG, "Downloading", e);
                    return false;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Exception", e);
                if (isCancel(downloadTaskInfo)) {
                    updateTaskDB(downloadTask, 4);
                    this.endConnecting(downloadTask, new DownloadException(1));
                    return false;
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                fos = null;
            }
            if (errcount >= 3) {
                updateTaskDB(downloadTask, 4);
                this.endConnecting(downloadTask, new DownloadException(5));
                return false;
            }
        }
    }

    private boolean checkResumeDownload(DownloadTask downloadTask,
                                        File downloadingFile) {
        return downloadingFile.exists() && downloadingFile.length() > 0;
    }

    /***
     * 校验包是否完整
     */
    private boolean checkDownloadFile(DownloadTask downloadTask, String downloadingFile) {
        PackageUtil.AppSnippet appSnippet = PackageUtil.getAppSnippet(mContext,
                Uri.parse(downloadingFile));
        if (appSnippet == null || TextUtils.isEmpty(appSnippet.packageName)) {
            return false;
        }

        return true;
    }

    private void resetTask() {
        mTotalTask = 0;
        mProgressTask = 0;
    }

    public void openDownloadFile(DownloadTask task) {
        boolean canopen = false;
        String downloadingFile = Util.getDownloadedFilePath(task.downloadUrl);
        PackageUtil.AppSnippet appSnippet = PackageUtil.getAppSnippet(mContext, Uri.parse(downloadingFile));
        String pkgname = task.pkg;
        if (appSnippet != null) {
            if (!TextUtils.isEmpty(appSnippet.packageName)) {
                pkgname = appSnippet.packageName;
            }
            if (appSnippet.label != null) {
                task.title = appSnippet.label.toString();
            }
        }

        if (!TextUtils.isEmpty(task.title)) {
            App.getInstance().showToast(mContext.getString(R.string.co, task.title));
        }
        if (task.type == -1) {
            if (appSnippet != null && appSnippet.versionCode > Util.getAppVersionCode(mContext)) {
                PackageUtil.installApkNormal(mContext, downloadingFile);
            }
        } else {
            PackageUtil.installApkNormal(mContext, downloadingFile);
        }
        if (canopen) {
            if (task.openType == 1) {
                if (mContext.getPackageName().equals(
                        PackageUtil.getTopRunningApp(mContext))) {
                    PackageUtil.startApp(mContext, pkgname);
                }
            }
            MD5Util.getFileMD5(downloadingFile);
        }
    }

    class DownloadListenerImpl implements HttpDownloader.DownloadListener {

        @Override
        public void downloadStarted(DownloadTask task, long contentLength) {
            DownloadTaskManager.this.downloadStarted(task, contentLength);
        }

        @Override
        public void downloadProgress(DownloadTask task,
                                     long totalRead, long contentLength) {
            DownloadTaskManager.this.downloadProgress(task, totalRead, contentLength);
        }

        @Override
        public void downloadEnded(DownloadTask task) {
            DownloadTaskManager.this.downloadEnded(task);
        }

    }

    private synchronized void startConnecting(DownloadTask task) {
        if (task == null || mApplicationExit) {
            return;
        }
        Log.d(TAG, "startConnecting mprogressTask="
                + mProgressTask + " mcurrTask=" + task.title + " mtotalTask=" + mTotalTask);
        for (DownloadTaskListener l : mListeners) {
            l.startConnecting(task, mTotalTask, mProgressTask);
        }
    }

    private synchronized void downloadStarted(DownloadTask task, long contentLength) {
        if (task == null || mApplicationExit) {
            return;
        }
        Log.d(TAG, "downloadStarted currtask=" + task.title + " totalSize=" + contentLength);
        for (DownloadTaskListener l : mListeners) {
            l.downloadStarted(task, mTotalTask, mProgressTask, contentLength);
        }
    }

    private synchronized void downloadProgress(DownloadTask task, long progressSize,
                                               long totalSize) {
        if (task == null || mApplicationExit) {
            return;
        }
        Log.d(TAG, "downloadStarted currtask=" + task.title + " progressSize=" + progressSize);
        task.currDownloadSize = progressSize;
        for (DownloadTaskListener l : mListeners) {
            l.downloadProgress(task, mTotalTask, mProgressTask, progressSize, totalSize);
        }
    }

    private synchronized void downloadEnded(DownloadTask task) {
        if (task == null || mApplicationExit) {
            return;
        }
        Log.d(TAG, "downloadEnded currtask=" + task.title);
        for (DownloadTaskListener l : mListeners) {
            l.downloadEnded(task, mTotalTask, mProgressTask);
        }
    }

    private synchronized void endConnecting(DownloadTask task,
                                            DownloadException result) {
        if (task == null) {
            return;
        }
        Log.d(TAG, "endConnecting currtask=" + task.title + " mApplicationExit=" + mApplicationExit + " result=" + (result == null));
        downloadTasks.remove(getMapKey(task));
        if (mApplicationExit) {
            return;
        }

        mSuccess = (result == null);
        boolean canInstall = false;
        if (result == null) {
            for (DownloadTaskListener l : mListeners) {
                l.downloadProgress(task, mTotalTask, mProgressTask, task.taskSize, task.taskSize);
            }

            canInstall = true;
        } else {
            for (DownloadTaskListener l : mListeners) {
                l.endConnecting(task, mTotalTask, mProgressTask, result);
            }
            Log.e(TAG, "endConnecting", result);
            if (result.getCode() == 1) {
                canInstall = false;
            }
        }
        if (canInstall) {
            if (!App.getInstance().getPackageName().equals(task.pkg)) {

            }
            openDownloadFile(task);
        }

    }

    private synchronized void refreshUI() {
        if (mApplicationExit) {
            return;
        }
        Log.d(TAG, "refreshUI");
        for (DownloadTaskListener l : mListeners) {
            l.refreshUI();
        }
    }

    private synchronized void downloadTaskDone() {
        if (mApplicationExit) {
            return;
        }
        Log.d(TAG, "downloadTaskDone  totalSize="
                + mTotalTask + " mprogressTask=" + mProgressTask);
        for (DownloadTaskListener l : mListeners) {
            l.downloadTaskDone(mTotalTask, mProgressTask, mSuccess);
        }

    }

    public void onConnectionStateChanged(int state) {
        if (state == 1) {
            goonAllTasks();
        } else {
            pauseAllTasks();
        }
    }

    private String getMapKey(DownloadTask task) {
        return task.downloadUrl;
    }

    class MyThreadPoolExecutor extends ThreadPoolExecutor {

        public MyThreadPoolExecutor(int corePoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, Integer.MAX_VALUE, keepAliveTime, unit, workQueue);

        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            App.getInstance().acquireWiFiLock();
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            Log.i(TAG, "MyThreadPoolExecutor afterExecute......");
            super.afterExecute(r, t);

            this.remove(r);
            App.getInstance().releaseWiFiLock();
            if (!mdestroy) {
                addTask(0);
            }

        }

    }
}
