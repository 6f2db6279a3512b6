package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import android.util.Base64;

import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.YhyPropertiesUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the fields the backend sends or expects encrypted. The key is the
 * UTF-8 text of app.aes.key in yhy-config.properties (16, 24 or 32 bytes); the backend reads the
 * same setting. Cipher text travels as Base64 without line breaks.
 */
public class AESOperator {
    public static final String KEY_PROPERTY = "app.aes.key";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static AESOperator instance;

    private final SecretKeySpec key;

    private AESOperator() {
        key = new SecretKeySpec(YhyPropertiesUtils.getProperty(KEY_PROPERTY).getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
