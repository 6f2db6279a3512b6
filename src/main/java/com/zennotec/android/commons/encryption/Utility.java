/*
 * Converts between strings and bytes without returning null or throwing: a null string gives an
 * empty array, null or empty bytes give an empty string, a null or empty charset falls back to
 * UTF-8, and an unsupported charset yields an empty result.
 */
package com.zennotec.android.commons.encryption;

import java.io.UnsupportedEncodingException;

public class Utility {

	public static byte[] getUTF8Bytes(String srcStr) {
		return getBytes(srcStr, "UTF-8");
	}

	public static byte[] getBytes(String srcStr, String charset) {

		if (srcStr == null) {
			return new byte[0];
		}

		if (charset == null || charset.length() == 0) {
			charset = "UTF-8";
		}

		try {
			return srcStr.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public static String getUTF8String(byte[] srcBytes) {
		return getString(srcBytes, "UTF-8");
	}

	public static String getString(byte[] srcBytes, String charset) {

		if (srcBytes == null || srcBytes.length == 0) {
			return "";
		}

		if (charset == null || charset.length() == 0) {
			charset = "UTF-8";
		}

		try {
			return new String(srcBytes, charset);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
