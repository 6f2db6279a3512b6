/*
 * Callable that uploads one file described by an ISimpleUploadTaskProxy, resuming where the server
 * says. It sends one ";"-separated header line with a timestamp file name and Base64 data, reads a
 * reply giving the server's source id and position, stores the id if none was known, and streams
 * the rest. Progress goes to the handler as what=0 messages and completion as what=1.
 * setRunning(false) ends the loop early.
 */
package com.zennotec.android.commons.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zennotec.android.commons.context.BaseApplication;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

public class UploadSimpleTaskCaller implements Callable<String> {

	ISimpleUploadTaskProxy proxy;

	private static String TAG = "UploadSimpleTaskCaller";

	volatile boolean running = true;

	Handler handle;

	public UploadSimpleTaskCaller(ISimpleUploadTaskProxy proxy, Handler handle) {
		this.proxy = proxy;
		this.handle = handle;
	}

	@Override
	public String call() {
		try {
			File file = proxy.getFile();
			// No file means nothing is sent and no message is posted.
			if (null == file || !file.exists()) {
				return null;
			}
			String sourceId = proxy.getSourceId();
			if (null == sourceId) {
				sourceId = "";
			}
			long fileSize = file.length();
			String newName = renameFilename(file);
			// NO_WRAP keeps line breaks out of the value, so it cannot end the header line early.
			String dataBase64 = Base64.encodeToString(proxy.getData().getBytes(), Base64.NO_WRAP);
			String requestInfo = new StringBuffer().append("Content-Length=").append(fileSize).append(";")
					.append("filename=").append(newName).append(";").append("sourceid=").append(sourceId).append(";")
					.append("data=").append(dataBase64).append("\r\n").toString();
			Socket socket = null;
			OutputStream outStream = null;
			PushbackInputStream inStream = null;
			try {
				socket = new Socket(proxy.getIp(), proxy.getPort());
			} catch (Exception e) {
				Log.e(TAG, "【文件接收服务器连接异常，任务终止】", e);
				// A Toast needs a Looper thread, so it is posted to the main looper rather than
				// shown from this thread.
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BaseApplication.getStaticApplicationContext(), "文件接收服务器连接异常，任务终止，程序稍候重新上传...",
						Toast.LENGTH_SHORT).show());
				return null;
			}
			outStream = socket.getOutputStream();
			outStream.write(requestInfo.getBytes());
			inStream = new PushbackInputStream(socket.getInputStream());
			String response = StreamTool.readLine(inStream);
			// Items are read by position, not key, e.g. "sourceid=12;position=300" gives "12" and
			// "300".
			String[] items = response.split(";");
			String responseSourceId = items[0].substring(items[0].indexOf("=") + 1);
			String position = items[1].substring(items[1].indexOf("=") + 1);
			if (StringUtils.isEmpty(sourceId)) {
				proxy.saveLog(responseSourceId);
			}
			RandomAccessFile fileStream = new RandomAccessFile(file, "r");
			fileStream.seek(Integer.valueOf(position).intValue());
			byte[] buffer = new byte[1024];
			int len = -1;
			int length = Integer.valueOf(position).intValue();
			// running is checked after each read, so after a stop the buffer just read is not
			// written.
			while (((len = fileStream.read(buffer)) != -1) && running) {
				outStream.write(buffer, 0, len);
				length += len;
				Message msg = new Message();
				Bundle data = new Bundle();
				// E.g. 512 of 2048 bytes gives "25%" (locale format) and len 25; 100L keeps the
				// product from overflowing int.
				data.putString("progress", NumberFormat.getPercentInstance().format((double) length / file.length()));
				data.putInt("size", length);
				data.putInt("len", (int) (length * 100L / file.length()));
				msg.what = 0;
				msg.setData(data);
				handle.sendMessage(msg);
			}
			fileStream.close();
			outStream.close();
			inStream.close();
			socket.close();
			// The finish message and onUploadFinish happen only when the whole file was sent.
			if (length == file.length()) {
				handle.sendEmptyMessage(1);
				proxy.onUploadFinish();
			}
		} catch (Exception e) {
			// Every error is logged and swallowed, and call returns null.
			Log.v(TAG, "【上传任务线程出错，任务终止】", e);
		}
		return null;
	}

	/**
	 * Keeps only the last extension, e.g. "a.tar.gz" becomes the current millis plus ".gz"; a name
	 * with no dot gets just the millis.
	 */
	private String renameFilename(File file) {
		String name = file.getName();
		String suffix = "";
		int pos = name.lastIndexOf('.');
		if (pos > -1) {
			suffix = name.substring(pos);
		}
		return new StringBuilder(String.valueOf(System.currentTimeMillis())).append(suffix).toString();
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
