/*
 * Base handler for file downloads through loopj's FileAsyncHttpResponseHandler; it turns the
 * library callbacks into onAsync* hooks, all empty here, for subclasses to override. onProgress
 * tracks bytes, speed and an optional ProgressBar percentage. onSuccess can copy the file to
 * targetPath and report it in a Bundle, while onFailure and onCancel restore the shared timeout
 * through AsyncHttpHelper.reset. AsyncHttpHelper stores the RequestHandle here after sending the
 * request, and cancelRequest depends on it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.ConfigPropertiesLogInterface;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetFileUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetLoger;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 文件下载的异步http响应处理
 */

public abstract class AsyncHttpResponseFileHandler extends FileAsyncHttpResponseHandler
		implements AsyncHttpResponseFileInterface {

	/**
	 * 下载的文件的表示key
	 */
	public static final String CORE_DOWNLOAD_FILE = "download_file";
	/**
	 * 下载成功后临时文件复制出的目标路径地址,注意,此时的下载的文件也默认被删除
	 */
	public static final String CORE_DOWNLOAD_FILE_PATH = "download_file_path";
	protected Context context;
	protected ProgressBar progressBar;
	protected ProgressDialog dialog;
	/**
	 * The one-argument constructor replaces this value with a shortened class name followed by
	 * ":FHRH"; the two-argument constructor keeps "BaseHandler".
	 */
	protected String TAG = "BaseHandler";
	/**
	 * 下载成功后临时文件复制出的目标路径地址,注意,此时的下载的文件也默认被删除
	 */
	private String targetPath = null;
	private String downloadFilePath = null;
	/**
	 * http请求的描述信息,子类可以覆盖该描述信息
	 */
	protected String description = "Send http request.";
	/**
	 * Bytes per second between the last two speed samples.
	 */
	private float internetSpeed = 0;
	/**
	 * Whole seconds since the epoch at the last speed sample.
	 */
	protected long lastTime = 0;
	private int bytesWritten = 0;
	private int totalSize = 0;
	/**
	 * loopj框架的异步请求对象
	 */
	private RequestHandle requestHandle;

	public AsyncHttpResponseFileHandler(Context context) {
		super(context);
		this.context = context;
		/**TAG的初始化,所有Handler的TAG均为不超过15位的字串 加"..."表示该类名已被截取,最后形如 ABCDEFGHIJKLMNO...:FHRH*/
		this.TAG = getClass().getSimpleName();
		// Names longer than 15 characters are cut and marked, so "DownloadFileHandler" becomes
		// "DownloadFileHan...:FHRH", while "MyHandler" becomes "MyHandler:FHRH".
		if (TAG.length() > 15) {
			TAG = new StringBuffer().append(TAG.substring(0, 15)).append(ConfigPropertiesLogInterface.LOG_TAG_SUBSTRING_FILLING_SUFFIX).append(ConfigPropertiesLogInterface.LOG_TAG_EXTENDS_SUFFIX).append("FHRH").toString();
		} else {
			TAG = new StringBuffer().append(TAG).append(ConfigPropertiesLogInterface.LOG_TAG_EXTENDS_SUFFIX).append("FHRH").toString();
		}
		// Runs before a subclass constructor body can assign description, so the default text is
		// what gets logged.
		WidgetLoger.i(TAG, description);
	}

	public AsyncHttpResponseFileHandler(Context context, ProgressBar progressBar) {
		super(context);
		this.context = context;
		this.progressBar = progressBar;
		// TAG is not recomputed here, so log lines use "BaseHandler".
		WidgetLoger.i(TAG, description);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stored in seconds, so speed is sampled at whole-second granularity.
		lastTime = new Date().getTime() / 1000;
		onAsyncStart();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);

		this.setTotalSize(totalSize);

		long thisTime = new Date().getTime() / 1000;
		// Speed is updated only after at least one whole second has passed. For example, 0 bytes
		// at t=100 and 50000 bytes at t=102 give 25000 bytes per second.
		if (thisTime - lastTime > 0) {
			this.setInternetSpeed((float) (bytesWritten - this.bytesWritten) * 1
					/ (thisTime - lastTime));
			this.setBytesWritten(bytesWritten);
			lastTime = thisTime;
		} else {
			this.setBytesWritten(bytesWritten);
		}
		if (progressBar != null) {
			int totalSize2 = totalSize;
			// 进度按百分比显示
			float i = (float) bytesWritten * 100;
			// Rounds to a whole percent: 512 of 2048 bytes gives 25.
			int je = Math.round(i / totalSize2);
			progressBar.setProgress(je);
		}
		onAsyncProgress(bytesWritten, totalSize);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		// Restores the main client's default timeout, because uploadPost, signPost and
		// heartBeatPost leave a changed one.
		AsyncHttpHelper.reset();
		WidgetLoger.i(TAG, StringUtils.trimToEmpty( throwable.getMessage()));
		if (file != null) {
			// Runs before the failure hook, so onAsyncFailure gets the File after deleteDir has
			// been called on it.
			com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetFileUtils.deleteDir(file);
		}
		// 下载文件错误响应
		onAsyncFailure(statusCode, headers, throwable, file);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		/**下载成功后复制出的目标路径地址*/
		String targetPath = getTargetPath();
		Bundle bundle = new Bundle();
		// The Bundle always carries the library's File; the target path is added only after a
		// successful copy.
		bundle.putSerializable(CORE_DOWNLOAD_FILE, file);
		if (targetPath != null) {
			// With targetPath set, success is reported only when copyFileTo returns true.
			// deleteDir runs only after the hook returns, so the hook can still read the file.
			if (WidgetFileUtils.copyFileTo(file.getPath(),
					targetPath)) {
				this.setDownloadFilePath(targetPath);
				bundle.putString(CORE_DOWNLOAD_FILE_PATH, targetPath);

				onAsyncSuccess(bundle);
			} else {
				// 下载文件错误响应
				onAsyncFailure(statusCode, headers, null, file);
			}
			com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetFileUtils.deleteDir(file);
		} else {
			onAsyncSuccess(bundle);
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// Restores the shared main-client timeout, as onFailure does.
		AsyncHttpHelper.reset();
		// 日志输出
		WidgetLoger.i(TAG, "调用client.cancelAllRequests(),取消所有在发送的http请求!");

		onAsyncCancel();
	}

	@Override
	public void onFinish() {
		super.onFinish();

		/**
		 * 消除对话框
		 */
		if (dialog != null) {
			// dialog is only dismissed here; a subclass that assigns it gets it closed when the
			// request finishes.
			dialog.dismiss();
		}
		onAsyncFinish();
	}

	/**
	 * Empty defaults let subclasses override only the hooks they need; this class never calls the
	 * JSONObject overloads.
	 */
	@Override
	public void onAsyncStart() {

	}

	@Override
	public void onAsyncProgress(int bytesWritten, int totalSize) {

	}

	@Override
	public void onAsyncCancel() {

	}

	@Override
	public void onAsyncFailure(int statusCode, Header[] headers, JSONObject errorResponse,
							   Throwable throwable) {

	}

	@Override
	public void onAsyncFinish() {

	}

	@Override
	public void onAsyncFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

	}

	@Override
	public void onAsyncSuccess(Bundle bundle) {

	}

	@Override
	public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {

	}

	/**
	 * 设置cancel标志
	 *
	 * @param mayInterruptIfRunning 是否中断正在执行的请求
	 */
	public void cancelRequest(boolean mayInterruptIfRunning) {
		// requestHandle is set only by AsyncHttpHelper after the request is sent; calling this
		// earlier, or for a request sent another way, throws NullPointerException.
		requestHandle.cancel(mayInterruptIfRunning);
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		// Must be set before the download finishes; a non-null value makes onSuccess copy the file
		// there.
		this.targetPath = targetPath;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	public RequestHandle getRequestHandle() {
		return requestHandle;
	}

	public void setRequestHandle(RequestHandle requestHandle) {
		this.requestHandle = requestHandle;
	}

	public float getInternetSpeed() {
		return internetSpeed;
	}

	public void setInternetSpeed(float internetSpeed) {
		this.internetSpeed = internetSpeed;
	}

	public int getBytesWritten() {
		return bytesWritten;
	}

	public void setBytesWritten(int bytesWritten) {
		this.bytesWritten = bytesWritten;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
