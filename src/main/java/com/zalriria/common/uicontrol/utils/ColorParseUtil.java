/*
 * Parses a color string with Android's Color.parseColor, returning the given default on any
 * exception, such as a null or malformed string.
 */
package com.zalriria.common.uicontrol.utils;

import android.graphics.Color;

public class ColorParseUtil {


    /**
     * 颜色转换，解析失败时返回默认颜色
     * @param color
     * @param defColor
     * @return
     */
    public static int parseColor(String color,int defColor)
    {
        int acColor=defColor;
        try {
            acColor = Color.parseColor(color);
        }catch (Exception e)
        {

        }
        return acColor;
    }

}
