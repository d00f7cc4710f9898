package com.zalriria.common.util;

import android.graphics.Bitmap;

/**
 * Blurred backgrounds: the picture is shrunk first, then box-blurred, which is cheap and looks
 * the same once stretched back.
 */
public class FastBlur {

    /**
     * Takes the width x height area at (x, y) of the bitmap, shrinks it by scale and blurs it with
     * the radius. Null for no bitmap or an empty area.
     */
    public static Bitmap doBlurAfterCompress(Bitmap source, int scale, int radius, int width, int height, int x, int y) {
        if (source == null || width <= 0 || height <= 0 || source.isRecycled()) {
            return null;
        }
        int w = Math.min(width, source.getWidth() - x);
        int h = Math.min(height, source.getHeight() - y);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap area = Bitmap.createBitmap(source, x, y, w, h);
        int step = Math.max(1, scale);
        Bitmap small = Bitmap.createScaledBitmap(area, Math.max(1, w / step), Math.max(1, h / step), true);
        Bitmap blurred = small.copy(Bitmap.Config.ARGB_8888, true);
        blur(blurred, Math.max(1, radius));
        return blurred;
    }

    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[pixels.length];
        pass(pixels, out, w, h, radius, 1, w);
        pass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box-blur pass along lines of the given length: step moves along a line, lineStep to the next line. */
    private static void pass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
