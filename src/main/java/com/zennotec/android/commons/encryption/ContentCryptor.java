/*
 * Encrypts text by byte substitution. Each UTF-8 byte of the string is replaced through the
 * 256-entry SEED table, and the result travels as an ISO-8859-1 string. That charset maps one char
 * to one byte, so decrypt gets back the exact bytes and inverts them through SEED_TO_INDEX.
 */
package com.zennotec.android.commons.encryption;

import java.util.HashMap;

/**
 *  对文本内容进行加密解密
 * 
 */
public class ContentCryptor implements ICryptor {

	// 加密算法中的关键数据，不允许泄露；须为全部 256 个 byte 值的一个排列
	private static final byte[] SEED = new byte[256];

	/**
	 * Inverse of SEED, built once in the static block, mapping each table byte back to its index
	 * 0..255; if a byte appeared twice, the later index would overwrite the earlier.
	 */
	private static final HashMap<Byte, Integer> SEED_TO_INDEX = new HashMap<Byte, Integer>(256);

	public static final ContentCryptor INSTANCE = new ContentCryptor();

	static {
		for (int i = 0, len = SEED.length; i < len; i++) {
			SEED_TO_INDEX.put(SEED[i], i);
		}
	}

	private ContentCryptor() {
	}

	@Override
	public String encrypt(String value) {

		if (value == null) {
			return null;
		}

		final byte[] bvalue = Utility.getUTF8Bytes(value);

		final int LEN = bvalue.length;
		final byte[] encryByte = new byte[LEN];

		for (int i = 0; i < LEN; i++) {
			encryByte[i] = SEED[negativeByteToPositive(bvalue[i])];
		}

		return Utility.getString(encryByte, "ISO-8859-1");
	}

	@Override
	public String decrypt(String value) {

		if (value == null) {
			return null;
		}

		final byte[] bvalue = Utility.getBytes(value, "ISO-8859-1");

		final int LEN = bvalue.length;
		final byte[] decryByte = new byte[LEN];

		for (int i = 0; i < LEN; i++) {
			decryByte[i] = intToByte(SEED_TO_INDEX.get(bvalue[i]));
		}

		return Utility.getUTF8String(decryByte);
	}

	/**
	 * int 转 byte，byte最大有效值不能超过127
	 */
	private byte intToByte(int src) {
		// Reverses negativeByteToPositive: 128 gives 127 - 128 = -1 and 255 gives -128, while
		// 0..127 pass through unchanged.
		return (byte) (src > 127 ? 127 - src : src);
	}

	/**
	 * 负byte 转 正int，byte负数范围最大不能低于-128。对应byte在替换表中的下标
	 */
	private int negativeByteToPositive(byte src) {
		// Maps -1 to 128 and -128 to 255, so every byte becomes a SEED index in 0..255.
		return src < 0 ? -src + 127 : src;
	}
}
