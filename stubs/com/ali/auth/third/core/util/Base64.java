// Sign-in stand-in (the member SDK's Base64, handed on to android.util.Base64).
package com.ali.auth.third.core.util;

public class Base64 {
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
