/*
 * Uploads files and directory trees to a socket server with resume, opening one connection per
 * file. start first adds up the sizes of all regular files into fileLength, then flattens each
 * existing root, sets currentParent and calls transportFile for each file. transportFile asks the
 * proxy for a saved source id, sends a key=value header line, reads a reply naming the server's
 * source id and resume position, and streams the rest. The last file of the last root carries
 * finishTask and the root names. stop clears isRunning, which is checked between files and between
 * buffers.
 */
package com.zennotec.android.commons.upload;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 文件上传器,可断点续传
 * 
 */
public class FileUploader {

	private static final String CHARSET = "UTF-8";
	private static final String UPLOADED_FLAG = "uploaded";

	String ip;
	int port;
	/**
	 * volatile so that stop called from another thread is seen by the upload loops.
	 */
	volatile boolean isRunning = true;
	/**
	 * Root being uploaded now; the proxy keys its log on it, and getRelativeDirPath strips the
	 * path of its parent.
	 */
	File currentParent;
	long fileLength = 0;
	long uploadedFileLength = 0;

	private static final int BUFFER_SIZE = 8192;

	private IUploadProxy uploadProxy;

	public FileUploader(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public FileUploader(String ip, int port, IUploadProxy uploadProxy) {
		this.ip = ip;
		this.port = port;
		this.uploadProxy = uploadProxy;
	}

	public void start(File[] files) throws Exception {
		if (null == uploadProxy) {
			this.uploadProxy = new DefaultUploadProxy();
		}
		start(files, null);
	}

	public void start(List<File> fileList) throws Exception {
		if (null == uploadProxy) {
			this.uploadProxy = new DefaultUploadProxy();
		}
		start(fileList.toArray(new File[0]), null);
	}

	public void start(List<File> fileList, Map<String, String> paramsMap) throws Exception {
		start(fileList.toArray(new File[0]), paramsMap);
	}

	public void start(File[] files, Map<String, String> params) throws Exception {
		if (null == params) {
			params = new HashMap<>(0);
		}
		if (null == uploadProxy) {
			this.uploadProxy = new DefaultUploadProxy();
		}
		// 循环1：计算传输文件总大小
		calculateFileSize(files);
		// If no bytes were found (all roots missing or every file empty), only a bare finishTask
		// message is sent.
		if (fileLength != 0) {
			// 循环2：真正开始传输文件
			for (int j = 0; j < files.length; j++) {
				File file = files[j];
				if (!file.exists()) {
					// A missing last root still sends the finish notice, so the server learns the
					// task ended.
					if (j == files.length - 1) {
						params.put("finishTask", "true");
						params.put("files", getTaskFileName(files));
						sendMessage(params);
					}
					continue;
				} else {
					currentParent = file;
					List<File> fileList = new ArrayList<>();
					getAllFiles(file, fileList);
					for (int i = 0; i < fileList.size(); i++) {
						if (!isRunning) {
							return;
						}
						// The flags go into the shared params only just before the last file, so
						// only that file's header carries them.
						if ((j == files.length - 1) && i == (fileList.size() - 1)) {
							params.put("finishTask", "true");
							params.put("files", getTaskFileName(files));
						}
						transportFile(fileList.get(i), params);
					}
					if (!isRunning) {
						return;
					} else {
						// The log is deleted only after every file of this root ran without a
						// stop; a stopped run keeps it for resuming.
						uploadProxy.deleteLog(file);
					}
				}
			}
		} else {
			params.put("finishTask", "true");
			sendMessage(params);
		}
		onFinish(files);
		uploadProxy.onFinish(files);
	}

	/**
	 * Joins distinct root names with ";" in hash-set order, e.g. roots a/x, b/x and y give "x;y"
	 * or "y;x".
	 */
	private String getTaskFileName(File[] files) {
		String result = "";
		Set<String> nameSet = new HashSet<>();
		for (File file : files) {
			nameSet.add(file.getName());
		}
		for (String name : nameSet) {
			result += ";" + name;
		}
		if (result.length() > 0) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * Writes only the header line and closes without reading a reply; errors are printed and
	 * swallowed.
	 */
	protected void sendMessage(Map<String, String> params) {
		try {
			Socket socket = new Socket(ip, port);
			OutputStream out = socket.getOutputStream();
			out.write(getParamsString(params).getBytes(CHARSET));
			out.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void calculateFileSize(File[] files) {
		for (File file : files) {
			if (!file.exists()) {
				System.out.println("【找不到文件 】" + file.getAbsolutePath());
				continue;
			}
			if (file.isDirectory()) {
				calculateFileSize(file.listFiles());
			} else {
				if (file.isFile()) {
					fileLength += file.length();
				}
			}
		}
	}

	/**
	 * Depth-first; entries that are neither file nor directory are left out.
	 */
	private void getAllFiles(File file, List<File> fileList) throws Exception {
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (File fileItem : files) {
				getAllFiles(fileItem, fileList);
			}
		} else {
			if (file.isFile()) {
				fileList.add(file);
			}
		}
	}

	private void transportFile(File file, Map<String, String> params) throws Exception {
		Socket socket = null;
		PushbackInputStream inStream = null;
		OutputStream out = null;
		String sourceId = uploadProxy.getSourceId(file, currentParent);
		if (sourceId == null) {
			sourceId = "";
		}
		// A file already marked done counts its full length as progress without connecting.
		if (UPLOADED_FLAG.equals(sourceId)) {
			finishThisFile(file);
			// If this was the task's last file, the finish notice still has to reach the server.
			if (params.containsKey("finishTask")) {
				sendMessage(params);
			}
			return;
		}
		socket = new Socket(ip, port);
		out = socket.getOutputStream();
		// Copy so the per-file keys do not leak into the shared params used for later files.
		Map<String, String> map = new HashMap<>(params);
		map.put("Content-Length", String.valueOf(file.length()));
		map.put("filename", file.getName());
		map.put("dirPath", getRelativeDirPath(file));
		map.put("sourceid", sourceId);
		out.write(getParamsString(map).getBytes(CHARSET));
		inStream = new PushbackInputStream(socket.getInputStream());
		String response = new BufferedReader(new InputStreamReader(inStream, CHARSET)).readLine();
		Map<String, String> resultMap = parseResponse(response);
		String responseSourceId = resultMap.get("sourceid");
		String position = resultMap.get("position");
		// The server already has the file, so it counts as done and no log entry is written.
		if ("true".equals(resultMap.get("fileExist"))) {
			finishThisFile(file);
			out.close();
			inStream.close();
			socket.close();
			return;
		}
		// Only the first source id for a file is stored; a later run sends it back so the server
		// can resume.
		if (uploadProxy.getSourceId(file, currentParent) == null) {
			uploadProxy.saveLog(responseSourceId, file, currentParent);
		}

		// 开始上传文件
		RandomAccessFile fileStream = new RandomAccessFile(file, "r");
		// The resume offset from the server must parse as an int.
		fileStream.seek(Integer.valueOf(position));
		byte[] buffer = new byte[BUFFER_SIZE];
		int len = 0;
		int length = Integer.valueOf(position);
		// Bytes already on the server count as progress, e.g. a 100-byte file at position 40 adds
		// 40 here and 60 in the loop.
		uploadedFileLength = uploadedFileLength + length;
		while ((len = fileStream.read(buffer)) != -1) {
			if (!isRunning) {
				break;
			}
			out.write(buffer, 0, len);
			length += len;
			uploadedFileLength = uploadedFileLength + len;
			uploadProxy.onTransport(this.uploadedFileLength, fileLength);
			onTransport(this.uploadedFileLength, fileLength);
		}
		// The marker is saved only after the whole file was sent; after a stop, the saved source
		// id stays so that the next run resumes.
		if (length == file.length()) {
			uploadProxy.saveLog(UPLOADED_FLAG, file, currentParent);
		}
		fileStream.close();
		out.close();
		inStream.close();
		socket.close();
	}

	private void finishThisFile(File file) {
		uploadedFileLength = uploadedFileLength + file.length();
		uploadProxy.onTransport(this.uploadedFileLength, fileLength);
		onTransport(this.uploadedFileLength, fileLength);
	}

	/**
	 * Expects "k=v&k=v" with "=" in every item, e.g. "sourceid=7&position=0" gives two entries.
	 */
	private Map<String, String> parseResponse(String response) {
		Map<String, String> map = new HashMap<>();
		String[] separate = response.split("&");
		for (String param : separate) {
			int pos = param.indexOf('=');
			String key = param.substring(0, pos);
			String value = param.substring(pos + 1);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Pairs come in map iteration order, and the trailing CRLF ends the header so the server can
	 * read it as one line.
	 */
	private String getParamsString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			if (iterator.hasNext()) {
				sb.append("&");
			}
		}
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * E.g. root /a/b and file /a/b/c/d.txt: "/a/b/c" minus "/a" gives "/b/c"; a root that is
	 * itself a file gives "".
	 */
	protected String getRelativeDirPath(File file) {
		String parentPath = file.getParent();
		return parentPath.substring(currentParent.getParent().length());
	}

	public void stop() {
		this.isRunning = false;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setUploadProxy(IUploadProxy uploadProxy) {
		this.uploadProxy = uploadProxy;
	}

	/**
	 * Hook for subclasses, called after all roots are done and before the proxy's onFinish.
	 */
	protected void onFinish(File[] files) {

	}

	/**
	 * Hook for subclasses, called after the proxy's onTransport with the same counts.
	 */
	protected void onTransport(long uploadedLength, long totalLength) {

	}

}
