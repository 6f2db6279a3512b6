/*
 * Encrypts and decrypts strings; the cipher is left to each implementation.
 */
package com.zennotec.android.commons.encryption;

public interface ICryptor {
    String encrypt(String content);

    String decrypt(String content);
}
