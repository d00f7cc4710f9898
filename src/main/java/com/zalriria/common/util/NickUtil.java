/*
 * Masks a nickname for display by keeping its first and last characters around "***", so "Tom"
 * becomes "T***m"; one character stays as is and empty input gives "".
 */
package com.zalriria.common.util;

import mtopsdk.common.util.StringUtils;

public class NickUtil {
    public static final  String format(String nick){
        String retNick = "";
        if (!StringUtils.isEmpty(nick)) {
            retNick = nick;
            if (nick.length() > 1) {
                char head = nick.charAt(0);
                char tail = nick.charAt(nick.length() - 1);
                retNick = head + "***" + tail;
            }
        }
        return retNick;
    }
}
