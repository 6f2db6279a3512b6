/*
 * An IOException subtype signalling that a file is already present; the File constructor builds
 * its message from the file's string form, so a path /a/b gives "File /a/b exists".
 */
package com.zennotec.android.commons.io;

import java.io.File;
import java.io.IOException;

public class FileExistsException extends IOException {

	/**
	 * 版本序列号
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 默认构造函数
	 */
	public FileExistsException() {
		super();
	}
	
	/**
	 * 构建带异常日志的异常
	 * @param detailMessage 异常日志
	 */
	public FileExistsException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * 构建文件已存在异常
	 * @param file 已存在的文件
	 */
	public FileExistsException(final File file) {
		super("File " + file + " exists");
	}
	
}
