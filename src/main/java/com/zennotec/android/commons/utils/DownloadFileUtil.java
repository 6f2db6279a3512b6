/*
 * Downloads a URL to a file in a given directory, returning true on success and false after
 * logging any failure. Data is copied in 1024-byte chunks, and the streams are closed in nested
 * finally blocks: output first, then input.
 */
package com.zennotec.android.commons.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

/**
 * 下载文件工具类
 */
public class DownloadFileUtil {

	private static final int BUFFER_SIZE = 1024;
	private static final String TAG = DownloadFileUtil.class.getSimpleName();

	/**
	 * 下载文件
	 * 
	 * @param downloadUrlString
	 *            下载路径
	 * @param newFileDirPath
	 *            文件夹路径
	 * @param newFileName
	 *            文件名
	 * @return
	 */
	public static boolean downloadFile(String downloadUrlString,
			String newFileDirPath, String newFileName) {
		try {
			// With no name given, the text after the URL's last slash is used; a URL ending in
			// /files/app.apk gives app.apk.
			if (StringUtils.isBlank(newFileName)) {
				newFileName = downloadUrlString.substring(downloadUrlString
						.lastIndexOf("/") + 1);
			}

			URL url = new URL(downloadUrlString);
			URLConnection con = url.openConnection();
			con.connect();
			// A missing or zero Content-Length (reported as -1 or 0) counts as failure before any
			// file is created.
			if (con.getContentLength() <= 0) {
				throw new Exception("无法获知文件大小！");
			}

			InputStream is = con.getInputStream();
			if (is == null) {
				throw new Exception("无法获取文件！");
			}

			try {

				FileOutputStream fos = new FileOutputStream(new File(
						newFileDirPath, newFileName));
				try {
					byte[] bs = new byte[BUFFER_SIZE];
					int len;
					while ((len = is.read(bs)) != -1) {
						fos.write(bs, 0, len);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "从服务器获取文件失败！", e);
		}
		return false;
	}
}
