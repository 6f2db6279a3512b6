/*
 * Stream helpers: save writes bytes to a file, readStream reads a stream to the end and then
 * closes it, and readLine reads one line byte by byte from a pushback stream. Nothing past the
 * line end is consumed, so the caller can keep reading.
 */
package com.zennotec.android.commons.upload;

import com.zennotec.android.commons.io.FileUtils;
import com.zennotec.android.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class StreamTool {

	public static void save(File file, byte[] data) throws Exception {
		FileUtils.writeByteArrayToFile(file, data);
	}

	/**
	 * Ends on "\n", "\r" or "\r\n", and pushes back the byte after a lone "\r". Each byte becomes
	 * one char without charset decoding.
	 */
	public static String readLine(PushbackInputStream in) throws IOException {
		char buf[] = new char[128];
		int room = buf.length;
		int offset = 0;
		int c;
		loop: while (true) {
			switch (c = in.read()) {
			case -1:
			case '\n':
				break loop;
			case '\r':
				int c2 = in.read();
				if ((c2 != '\n') && (c2 != -1)) {
					in.unread(c2);
				}
				break loop;
			default:
				if (--room < 0) {
					char[] lineBuffer = buf;
					// Grows by 128 chars; room is one less because the current char takes a slot.
					buf = new char[offset + 128];
					room = buf.length - offset - 1;
					System.arraycopy(lineBuffer, 0, buf, 0, offset);
				}
				buf[offset++] = (char) c;
				break;
			}
		}
		// null only at end of stream with nothing read; an empty line gives "".
		if ((c == -1) && (offset == 0)) {
			return null;
		}
		return String.copyValueOf(buf, 0, offset);
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] data = IOUtils.toByteArray(inStream);
		IOUtils.closeQuietly(inStream);
		return data;
	}
}
