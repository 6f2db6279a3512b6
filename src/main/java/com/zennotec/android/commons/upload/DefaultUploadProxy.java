/*
 * Keeps upload progress in a properties file next to the upload root, named after the root plus
 * ".properties". The file maps each uploaded file's absolute path to the source id the server
 * returned, or to the completion marker FileUploader writes. getSourceId reads that map, saveLog
 * reads it, adds one entry and rewrites it, and deleteLog removes the whole file; the progress
 * callbacks do nothing.
 */
package com.zennotec.android.commons.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class DefaultUploadProxy implements IUploadProxy {

	/**
	 * Creates an empty log when none exists, so the loads in getSourceId and saveLog never meet a
	 * missing file.
	 */
	private File getLogFile(File currentParent) throws IOException {
		File logFile = new File(currentParent.getParentFile(), currentParent.getName() + ".properties");
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		return logFile;
	}

	/**
	 * The key is the path's UTF-8 bytes, each read back as one ISO-8859-1 char, so a non-ASCII
	 * letter such as "é" becomes two chars in the key.
	 */
	private String encodeFile(File file) throws UnsupportedEncodingException {
		return new String(file.getAbsolutePath().getBytes("UTF-8"), "ISO-8859-1");
	}

	@Override
	public String getSourceId(File file, File currentParent) {
		try {
			FileInputStream fis = new FileInputStream(getLogFile(currentParent));
			Properties p = new Properties();
			p.load(fis);
			fis.close();
			return p.getProperty(encodeFile(file));
		} catch (Exception e) {
		}
		// Any failure, or a path with no entry, yields null, which FileUploader reads as "no
		// record yet".
		return null;
	}

	@Override
	public void saveLog(String sourceId, File file, File currentParent) {
		try {
			FileInputStream fis = new FileInputStream(getLogFile(currentParent));
			Properties p = new Properties();
			p.load(fis);
			fis.close();
			p.put(encodeFile(file), sourceId);
			// The whole map is written back, so entries for the root's other files are kept.
			FileOutputStream fos = new FileOutputStream(getLogFile(currentParent));
			p.store(fos, null);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteLog(File file) {
		try {
			getLogFile(file).delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish(File[] files) {
	}

	@Override
	public void onTransport(long uploadedLength, long totalLength) {
	}
}
