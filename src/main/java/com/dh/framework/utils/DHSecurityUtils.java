package com.dh.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DHSecurityUtils {

    /**
     * The MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes to two digits: byte -1 gives "ff", not "ffffffff".
                // The result is always 32 characters, and null text throws.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always available on the platform.
            throw new AssertionError(e);
        }
    }
}
