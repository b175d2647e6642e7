/*
 * Downloads one task's URL over HttpURLConnection into a stream the caller supplies, resuming with
 * a Range header when bytes are already stored. download rewrites the task's stored size before
 * checking the response, then streams the body in 4 KB reads. It reports progress to an optional
 * listener and turns cancellation and I/O failures into DownloadException. cancel sets a flag the
 * read loop checks and, while a request is live, disconnects so that a blocked read fails.
 */
package com.dormero.cleaner.download;

import android.content.Context;
import android.util.Log;

import com.dormero.cleaner.App;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	private DownloadTask mDownloadTask;
	private DownloadListener listener = null;
	/**
	 * Written by cancel() from another thread; volatile, so the download loop sees the flag at once.
	 */
	private volatile boolean mCancel = false, mRequest = false;
	private long totalSize;
	private HttpURLConnection con;
	private Context mContext;
	private static String TAG = "DownloadTask";

	public HttpDownloader(DownloadTask sDownloadTask, DownloadListener sListener) {
		this.mDownloadTask = sDownloadTask;
		this.listener = sListener;
		mContext = App.getInstance().getApplicationContext();
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public static interface DownloadListener {
		void downloadStarted(DownloadTask task, long totalSize);

		void downloadProgress(DownloadTask task, long downloadedSize, long totalSize);

		void downloadEnded(DownloadTask task);
	}

	public long resume(OutputStream os, long downloadedSizeBeforeStop) throws Exception {
		return download(os, downloadedSizeBeforeStop);
	}

	public void cancel() {
		Log.d(TAG, "Cancelling current download");
		mCancel = true;
		if (mRequest)
			con.disconnect();
	}

	boolean isDownloadCancelled() {
		return mCancel;
	}

	boolean isDownloading() {
		return mRequest;
	}

	/**
	 * 下载文件，支持恢复。下载停止后，停止前总共下载文件大小为return的值。
	 * 
	 * @param os
	 *            下载内容保存到os
	 * @param downloadedSizeBeforeStop
	 *            本次开始下载之前，已下载的文件大小
	 * @return 本次停止前，下载过的文件大小，即本次下载返回的文件大小加上downloadedSizeBeforeStop。
	 * @throws Exception
	 */
	public long download(OutputStream os, long downloadedSizeBeforeStop) throws Exception {
		// Clears any earlier cancel so each call starts uncancelled.
		mCancel = false;
		long downloadedSize = (downloadedSizeBeforeStop > 0) ? downloadedSizeBeforeStop : 0;
		boolean ok = false, error = false, cancelled;
		InputStream is = null;

		try {
			boolean resume = false;
			String tempDownloadUrl = mDownloadTask.downloadUrl.replaceAll(" ", "%20");
			con = (HttpURLConnection) new URL(tempDownloadUrl).openConnection();
			if (downloadedSizeBeforeStop > 0) {
				// Asks only for bytes from the stored size onward; with 1000 stored bytes the
				// header is bytes=1000-.
				con.setRequestProperty("Range", "bytes=" + downloadedSizeBeforeStop + "-");
				resume = true;
			}
			// Set before connect, so a cancel during connecting or reading disconnects the
			// connection.
			mRequest = true;

			con.connect();
			int res = con.getResponseCode();
			Log.d(TAG, "Response is: " + res);

			// Content length counts only the bytes in this response, so the stored size is added
			// back. getContentLength returns -1 when unknown (or past 2 GB); the total is then 0,
			// which listeners take as an unknown size.
			int contentLength = con.getContentLength();
			totalSize = contentLength < 0 ? 0 : (downloadedSizeBeforeStop > 0 ? downloadedSizeBeforeStop : 0) + contentLength;
			// The size is stored with state 3 only when it was unset or differs from the value
			// just computed, and this happens before the response code is checked.
			if (mDownloadTask.taskSize > 0) {
				if (mDownloadTask.taskSize != totalSize) {
					mDownloadTask.taskSize = totalSize;
					mDownloadTask.updateState(mContext, 3);
				}
			} else {
				mDownloadTask.taskSize = totalSize;
				mDownloadTask.updateState(mContext, 3);
			}
			if (listener != null) {
				listener.downloadStarted(mDownloadTask, totalSize);
			}

			// A resumed request goes on only with 206. A 416 means the range starts past the end,
			// so the stored size is returned at once without calling downloadEnded, though finally
			// still closes the output stream.
			if (resume) {
				// Range 范围超出请求返回416
				if (res != HttpURLConnection.HTTP_PARTIAL && res != 416) {
					Log.d(TAG, "Server refused resuming download");
					throw new Exception("Cannot resume download");
				} else if (res == 416) {
					return downloadedSizeBeforeStop;
				} else {
					ok = true;
				}
			} else {
				// A fresh request accepts only 200; any other code becomes a DownloadException
				// carrying that code.
				if (res == HttpURLConnection.HTTP_OK)
					ok = true;
			}

			if (!ok) {
				// 服务器有返回错误码
				Log.e(TAG, "Http request failed. Server replied: " + res + ", url:"
						+ mDownloadTask.downloadUrl);
				throw new DownloadException("HTTP error code: " + res, 0L, 7, res);
			}

			is = con.getInputStream();
			byte[] data = new byte[4096];
			long lastListened = 0;
			long now;
			boolean exit = false;
			int n = 0;
			while (!exit && !isDownloadCancelled()) {
				n = is.read(data);
				if (n != -1) {
					try {
						os.write(data, 0, n);
					} catch (IOException ioe) {
						Log.e(TAG, "Cannot write output stream", ioe);
						error = true;
						break;
					}
					downloadedSize += n;
					// Report progresses only every 0.5s
					now = System.currentTimeMillis();
					// lastListened starts at 0, so the first chunk always triggers a report.
					if (listener != null && ((now - lastListened) > 500)) {
						lastListened = now;
						listener.downloadProgress(mDownloadTask, downloadedSize, totalSize);
					}
				} else {
					ok = true;
					exit = true;
				}
			}
		} catch (IOException ex) {
			// A disconnect from cancel arrives here as an IOException and is reported as a
			// cancellation with the bytes read so far. Other I/O failures use code 6.
			if (isDownloadCancelled())
				throw new DownloadException("Download cancelled", downloadedSize, 1);
			else {
				Log.e(TAG, "Http download failed with a io error " + downloadedSize, ex);
				throw new DownloadException(6, ex.getMessage());
			}
		} finally {
			// The flag is captured before the reset, so the check after finally still sees a
			// cancel that ended the loop without an exception.
			cancelled = mCancel;
			mRequest = false;
			mCancel = false;
			try {
				// The output stream is closed on every path, so callers must not write to it after
				// download returns or throws.
				if (os != null)
					os.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				// The last bytes may not have reached the file.
				error = true;
			}
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (cancelled)
			throw new DownloadException("Download cancelled", downloadedSize, 1);
		else if (error)
			throw new DownloadException("Cannot write output stream", 6L);
		else if (listener != null)
			listener.downloadEnded(mDownloadTask);

		// Returns the total including earlier bytes: 1000 stored plus 3000 read gives 4000.
		return downloadedSize;
	}
}
