package com.valvirex.util;

/**
 * Hands on to android.util.Base64; flags are its flags (2 = NO_WRAP).
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }
}
