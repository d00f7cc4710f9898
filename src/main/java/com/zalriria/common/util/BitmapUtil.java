/*
 * Static bitmap helpers that scale down and JPEG-compress images into files, layer bitmaps, fit an
 * image onto a fixed-size canvas, round corners and save PNGs. Both compressBitmapToFile overloads
 * take a power-of-two divisor from calculateInSampleSize, bounded by maxWidth and miniWidth. The
 * image-search path uses resizeBitmap's proportional scale instead. Each JPEG path encodes into
 * memory first and then writes the bytes to the file in one go.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Pixel bounds used by calculateInSampleSize; both bounds apply to height as well as width.
     */
    private final static float maxWidth = 640;
    private final static float miniWidth = 500;
    private final static int compressQuality = 60;

    /**
     * Decodes the image at full size, shrinks it so the long side is at most 640 and the short
     * side at most 320, and writes it as a quality-60 JPEG. Write errors are only logged, and the
     * decoded bitmap is recycled once the write has been tried, whether it succeeded or not.
     */
    public static void compressBitmapToFileForImageSearch(String path, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap bitmap2nd = resizeBitmap(bitmap, 640.0f, 320.0f);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap2nd.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    public static void compressBitmapToFile(String path, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills options with the dimensions and returns no bitmap; the
        // second decode applies the computed sample size.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outHeight, options.outWidth, maxWidth, miniWidth);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the path-based overload, this passes write errors to the caller as IOException. It
     * scales the bitmap by 1 / inSampleSize with filtering.
     */
    public static void compressBitmapToFile(Bitmap bitmap, File file) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int inSampleSize = calculateInSampleSize(height, width, maxWidth, miniWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(1f / inSampleSize, 1f / inSampleSize);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Worked case for a 2000x1500 image: the first loop gives 2 (1000 and 750 still exceed 640)
     * and then 4 (500 and 375 fit). The second loop halves back to 2, because 375 is below 500.
     * The result is 2, so the output is 1000x750. Integer division means the sides are compared
     * after truncation.
     */
    private static int calculateInSampleSize(int srcHeight, int srcWidth, float maxWidth, float miniWidth) {
        // Raw height and width of image
        int height = srcHeight;
        int width = srcWidth;
        int inSampleSize = 1;
        if (height > maxWidth || width > maxWidth) {
            // Double until both sides fit within maxWidth, then halve while either side
            // falls below miniWidth, never going below 1.
            while (height / inSampleSize > maxWidth || width / inSampleSize > maxWidth) {
                inSampleSize *= 2;
            }
            while (inSampleSize > 1 && (height / inSampleSize < miniWidth || width / inSampleSize < miniWidth)) {
                inSampleSize /= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap mergeBitmap(Bitmap vipBitmap, Bitmap firstBitmap, int firstLeft, int firstTop, Bitmap secBitmap, int secLeft, int secTop, Bitmap thirdBitmap, int thirdLeft, int thirdTop) {
        // The output takes vipBitmap's size and RGB_565 has no alpha channel, so the result is
        // opaque. The layers are drawn in argument order, each over the ones before it; null
        // layers are skipped, and anything outside the canvas is clipped.
        Bitmap bitmap = Bitmap.createBitmap(vipBitmap.getWidth(), vipBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Matrix matrix = new Matrix();
        //画第一层背景
        canvas.drawBitmap(vipBitmap, matrix, null);
        if (firstBitmap != null) {
            canvas.drawBitmap(firstBitmap, firstLeft, firstTop, null);
        }
        if (secBitmap != null) {
            canvas.drawBitmap(secBitmap, secLeft, secTop, null);
        }
        //画第三层图
        if (thirdBitmap != null) {
            canvas.drawBitmap(thirdBitmap, thirdLeft, thirdTop, null);
        }
        return bitmap;
    }

    /**
     * Fits src inside a screenW x screenH canvas filled with color, scaling by the smaller ratio
     * and centering. For example, 960x960 on 1920x1080 gives scales 2 and 1.125, so 1.125 is used:
     * the image is drawn at 1080x1080 with tranX 420 and tranY 0. A null src returns null.
     */
    public static Bitmap changeByDesignSize(Bitmap src, int screenW, int screenH, int color) {
        Bitmap output;
        if (src == null) {
            output = null;
        } else {
            int w = screenW;
            int h = screenH;
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);

            canvas.drawColor(color);

            float scaleX = (float)w / src.getWidth();
            float scaleY = (float)h / src.getHeight();

            scaleX = scaleY = Math.min(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);

            float tranX = (w - src.getWidth() * scaleX) / 2;
            float tranY = (h - src.getHeight() * scaleY) / 2;

            matrix.postTranslate(
                    tranX,
                    tranY
            );
            canvas.drawBitmap(src, matrix, null);
        }
        return output;
    }

    /**
     * 保存图片（PNG）
     */
    public static boolean saveBitmap(Bitmap originalBitmap, String tempAvaterPath) {
        // Any existing file at the path is deleted first. On success originalBitmap is recycled,
        // so the caller must not use it afterwards. The method returns false for an empty path, a
        // null bitmap or an IOException.
        if (TextUtils.isEmpty(tempAvaterPath) || originalBitmap == null) {
            return false;
        }
        boolean ret = false;
        File avatarFile = new File(tempAvaterPath);
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        try {
            avatarFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(avatarFile);
            try {
                originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            originalBitmap.recycle();
            ret = true;
        } catch (IOException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 图片圆角处理
     */
    public static Bitmap fillet(Bitmap bitmap, int pixels) {
        // An opaque rounded rectangle with corner radius pixels is drawn first; SRC_IN then keeps
        // the source pixels only where that shape was drawn, so the corners become transparent. On
        // any exception the input bitmap is returned unchanged.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //获取bitmap
            Bitmap output = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final int color = 0xffffffff;
            final Paint paint = new Paint();
            //定义一个矩形
            final Rect rect = new Rect(0, 0, width, height);
            //定义矩形区域
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            //画笔指定了圆角的长和宽
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            //设置图形重叠时的处理方式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, width, height);
            final Rect dst = src;
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 适当缩小图片
     *
     * @param origin 原图
     * @param maxValue 最长边长最大值
     * @param minValue 最短边长最大值
     * @return 缩小后的图片
     */
    public static Bitmap resizeBitmap(final Bitmap origin, final float maxValue, final float minValue) {
        // Worked case: 1200x800 with limits 640 and 320 gives ratios 0.533 and 0.4; the smaller
        // one wins, so the result is 480x320. When both sides are already within their limits, the
        // same object is returned.
        int oriLongValue = Math.max(origin.getWidth(), origin.getHeight());
        int oriShortValue = Math.min(origin.getWidth(), origin.getHeight());
        if (oriLongValue > maxValue || oriShortValue > minValue) {
            float percentLong = 1f * maxValue / oriLongValue;
            float percentShort = 1f * minValue / oriShortValue;
            float percent = Math.min(percentLong, percentShort);
            Matrix matrix = new Matrix();
            matrix.postScale(percent, percent);
            return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        }
        return origin;
    }

}
