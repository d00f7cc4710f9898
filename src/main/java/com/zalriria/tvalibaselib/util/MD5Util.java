/*
 * Turns text into its MD5 hash as a 32-character lower-case hex string. Null input and any hashing
 * failure both give "".
 */
package com.zalriria.tvalibaselib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. The & 0xf mask drops sign
                // extension, so byte -1 gives "ff" and not a negative digit.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
