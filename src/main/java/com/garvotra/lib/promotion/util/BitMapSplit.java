/*
 * Cuts a bitmap into full-width horizontal strips from top to bottom, one strip per requested
 * height. It returns a list of the strips, or null when the bitmap is null.
 */
package com.garvotra.lib.promotion.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放图片分割工具类,目前只支持安装截取高度分割图片
 *
 */
public class BitMapSplit {

    /**
     * 对图片进行截取图片,目前只支持按截取高度截取图片
     * @param bitmap
     * @param heights 截取图片的高度
     * @return
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap,int... heights){
        if(null != bitmap){
            List<Bitmap> listBitmap = new ArrayList<>();
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int index = 0;
            for(int height : heights){
                if(bitmapHeight <= 0){
                    break;
                }
                // The last strip is clamped to the rows that remain. A 300 px bitmap with heights
                // 200, 200, 200 gives strips of 200 and 100, and the loop then breaks before the
                // third height.
                height = Math.min(bitmapHeight,height);
                Bitmap buff = Bitmap.createBitmap(bitmap,0,index,bitmapWidth,height);
                listBitmap.add(buff);
                index += height;
                bitmapHeight -= height;
            }
            return listBitmap;
        }
        return null;
    }

}
