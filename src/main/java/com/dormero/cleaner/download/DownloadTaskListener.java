package com.dormero.cleaner.download;

/**
 * Download callbacks. totalTask and finishTask give the position in the whole batch, and the other
 * arguments describe the current task.
 */
public interface DownloadTaskListener {

    /**
     * @param sTask      正在连接的task
     * @param totalTask  总下载数
     * @param finishTask 已下载数
     */
    void startConnecting(DownloadTask sTask, int totalTask, int finishTask);

    /**
     * @param sTask         正在下载的task
     * @param totalTask     总下载数
     * @param finishTask    已下载数
     * @param taskTotalSize 下载任务总大小
     */
    void downloadStarted(DownloadTask sTask, int totalTask, int finishTask, long taskTotalSize);

    /**
     * @param sTask         正在下载的task
     * @param totalTask     总下载数
     * @param finishTask    已下载数
     * @param currSize      下载任务已完成大小
     * @param taskTotalSize 下载任务总大小
     */
    public void downloadProgress(DownloadTask sTask, int totalTask, int finishTask, long currSize,
                                 long taskTotalSize);

    /**
     * @param task       正在下载的task
     * @param totalTask  总下载数
     * @param finishTask 已下载数
     */
    public void downloadEnded(DownloadTask task, int totalTask, int finishTask);

    /**
     * 结束下载链接
     *
     * @param task       正在下载的task
     * @param totalTask  总下载数
     * @param finishTask 已下载数
     * @param e          下载中遇到的exception
     */
    public void endConnecting(DownloadTask task, int totalTask, int finishTask,
                              DownloadException e);

    /**
     * @param totalTask  总下载数
     * @param finishTask 已下载数
     * @param isContinue
     */
    public void downloadTaskDone(int totalTask, int finishTask, boolean isContinue);


    /**
     * Called when listeners should redraw; it carries no task data.
     */
    void refreshUI();
}
