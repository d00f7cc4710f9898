/*
 * Adapts an Android bitmap, or an image file decoded into one, to ZXing's LuminanceSource. The
 * constructor turns each pixel into one greyscale byte up front. getRow and getMatrix then serve a
 * slice of that stored array or the whole of it.
 */
package com.yunos.tvbuyview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public class RGBLuminanceSource extends LuminanceSource {
	
	/**
	 * Holds width*height bytes in row-major order; values above 127 wrap to negative, so readers
	 * mask with 0xff.
	 */
	private final byte[] luminances;
	
	public RGBLuminanceSource(String path) throws FileNotFoundException {
		this(decodeBitmapFile(path));
	}
	
	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Convert the entire image to a greyscale array up front.
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Alpha is ignored, so a transparent 0x00000000 pixel reads as 0, like opaque
                // black. For r=200, g=100, b=0 the estimate is (200+200+0)>>2=100.
                if (r == g && g == b) {
                    // Image is already greyscale, so pick any channel.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Calculate luminance cheaply, favoring green.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }

        int width = getWidth();

        // A caller's buffer is reused when long enough; bytes past width keep their old contents.
        if (row == null || row.length < width) {
            row = new byte[width];
        }

        // Row y starts at y*width, so row 2 of a 640-wide image starts at 1280.
        System.arraycopy(luminances, y * width, row, 0, width);
        
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the live array, so a caller that changes it alters later getRow results.
		return this.luminances;
	}

	/**
	 * decodeFile yields null for a missing or undecodable file, and that case is reported as
	 * FileNotFoundException.
	 */
	private static Bitmap decodeBitmapFile(String srcFile) throws FileNotFoundException {
		Bitmap bitmap = BitmapFactory.decodeFile(srcFile);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + srcFile);
        } else {
        	return bitmap;
        }
    }
}
