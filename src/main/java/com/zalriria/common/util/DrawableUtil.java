/*
 * Builds shape and placeholder drawables for views. Some are GradientDrawables with one corner
 * radius or four separate ones, plus a stroke; others are "load failed" LayerDrawables that stack
 * a background under a centered bitmap. The error drawables first resize the bitmap through
 * setImgSize, which draws it onto a new ARGB_4444 bitmap of the requested size. getDefaultLogo
 * decodes the bundled default image and feeds it into the plain-background variant. No state is
 * kept, so the methods can be called in any order.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.zalriria.com.R;

public class DrawableUtil {
    /**
     * 获取GradientDrawable
     *
     * @param bgCircleAngle 圆角半径
     * @param bgColor       背景颜色
     * @param strokeWidth   边框宽度
     * @param strokeColor   边框颜色
     * @return
     */
    public static GradientDrawable getDrawable(float bgCircleAngle, int bgColor, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(bgCircleAngle);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 获取GradientDrawable
     *
     * @param topLeftRadius     左上角圆角
     * @param topRightRadius    右上角圆角
     * @param bottomLeftRadius  左下角圆角
     * @param bottomRightRadius 右下角圆角
     * @param bgColor           背景颜色
     * @param strokeWidth       边框宽度
     * @param strokeColor       边框颜色
     * @return
     */
    public static GradientDrawable getDrawable(float topLeftRadius, float topRightRadius,
                                               float bottomLeftRadius, float bottomRightRadius,
                                               int bgColor, int strokeWidth, int strokeColor) {
        // GradientDrawable expects eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left; the last two corners therefore come in
        // the opposite order to the parameters. For example, (8, 8, 0, 0) rounds only the top
        // corners.
        float[] circleAngleArr = {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(circleAngleArr);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 获取加载失败时的Drawable
     *
     * @param bgColor       背景颜色
     * @param bitmap        图片
     * @param bitmapWidth   图片宽度
     * @param bitmapHeight  图片高度
     * @return
     */
    public static LayerDrawable getImageLoadErrorDrawable(int bgColor, Bitmap bitmap,
                                                          int bitmapWidth, int bitmapHeight) {
        // A null bitmap gives null rather than a drawable with only the background, so callers
        // must handle null.
        if (bitmap == null) {
            return null;
        }
        LayerDrawable layerDrawable;
        Drawable[] drawables = new Drawable[2];
        // Layer order matters: index 0 is drawn first as the background and index 1 on top of it.
        drawables[0] = new ColorDrawable(bgColor);
        // The bitmap is resized to exactly bitmapWidth by bitmapHeight, ignoring its aspect ratio;
        // CENTER gravity then draws it at that size in the middle of the layer instead of
        // stretching it to the bounds.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, bitmapWidth, bitmapHeight));
        bitmapDrawable.setGravity(Gravity.CENTER);
        drawables[1] = bitmapDrawable;
        layerDrawable = new LayerDrawable(drawables);
        return layerDrawable;
    }

    /**
     * 获取加载失败时的Drawable
     *
     * @param bgColor       背景颜色
     * @param bitmap        图片
     * @param bitmapWidth   图片宽度
     * @param bitmapHeight  图片高度
     * @param bgCircleAngle 圆角半径
     * @return
     */
    public static LayerDrawable getImageLoadErrorDrawable(int bgColor, Bitmap bitmap,
                                                          int bitmapWidth, int bitmapHeight, float bgCircleAngle) {
        if (bitmap == null) {
            return null;
        }
        LayerDrawable layerDrawable;
        Drawable[] drawables = new Drawable[2];
        // The background here is a rounded GradientDrawable; the bitmap layer on top is not
        // clipped to the corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(bgCircleAngle);
        gradientDrawable.setColor(bgColor);
        drawables[0] = gradientDrawable;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, bitmapWidth, bitmapHeight));
        bitmapDrawable.setGravity(Gravity.CENTER);
        drawables[1] = bitmapDrawable;
        layerDrawable = new LayerDrawable(drawables);
        return layerDrawable;
    }

    /**
     * 设置bitmap的大小
     *
     * @param bm        需要改变的bitmap
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return
     */
    public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        // Returns null for a null bitmap or for a target size that is zero or negative.
        if (bm == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }

        Bitmap returnBm = null;

        // 获得图片的宽高.
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix參數.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        returnBm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(returnBm);
        canvas.drawBitmap(bm, matrix, null);

        return returnBm;
    }


    /**
     * 获取默认logo 统一样式供调用方使用
     *
     * @param width   宽度
     * @param height  高度
     * @param bgColor 背景颜色
     * @return
     */
    public static Drawable getDefaultLogo(Context context, int width, int height, int bgColor) {
        // The default image is decoded again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.garvotra_image_default);
        return DrawableUtil.getImageLoadErrorDrawable(bgColor, bitmap, width, height);
    }

}
