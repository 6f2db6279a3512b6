/*
 * Adds two file-download callbacks, a Bundle-based success and a failure that carries the File, to
 * the text-response callbacks it extends.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp;

import android.os.Bundle;

import java.io.File;

import org.apache.http.Header;

public interface AsyncHttpResponseFileInterface extends AsyncHttpResponseTextInterface {

	/**
	 * 下载文件成功的回调
	 * @param bundle 包含下载的文件,复制到目标路径时还包含该路径
	 */
	abstract void onAsyncSuccess(Bundle bundle);

	abstract void onAsyncFailure(int statusCode, Header[] headers, Throwable
			throwable, File file);
}
