// Sign-in stand-in (plain replacement for the member SDK's string helper; not the maker's code).
package com.ali.auth.third.core.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
