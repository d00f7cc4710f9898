/*
 * Renders QR codes into Android bitmaps and can stamp a logo at their center. One overload encodes
 * text with ZXing into a black-on-transparent pixel grid. The other stretches an existing bitmap
 * to a new size under the logo.
 */
package com.yunos.tvbuyview.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeManager {

	public static Bitmap create2DCode(String content, int widthPix, int heightPix, Bitmap logoBitmap) throws WriterException {
		Bitmap bitmap = null;
		// UTF-8 lets non-ASCII text be encoded, and a zero margin drops the quiet zone. Level H
		// keeps the most redundancy for the modules hidden under the logo.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 图像数据转换，使用了矩阵转换
		BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
		// Java zero-fills this array, and 0 in ARGB is fully transparent, so only dark modules
		// become opaque black.
		int[] pixels = new int[widthPix * heightPix];
		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		for (int y = 0; y < heightPix; y++) {
			for (int x = 0; x < widthPix; x++) {
				if (bitMatrix.get(x, y)) {
					pixels[y * widthPix + x] = 0xff000000;
				}
			}
		}
		// 生成二维码图片的格式，使用ARGB_8888
		bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

		if (null != logoBitmap) {
			Canvas canvas = new Canvas(bitmap);
			// Centering uses integer division: a 300-pixel code with a 60-pixel logo puts the logo
			// at 120.
			canvas.drawBitmap(logoBitmap, (bitmap.getWidth() - logoBitmap.getWidth()) / 2, (bitmap.getHeight() - logoBitmap.getHeight()) / 2, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return bitmap;
	}
	
	public static Bitmap create2DCode(Bitmap scaleBitmap, int widthPx, int heightPx, Bitmap logoBitmap) {
		Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
		// Nothing is drawn outside this branch; with a null logo the new bitmap is returned as
		// created.
		if (null != logoBitmap) {
			Canvas canvas = new Canvas(bitmap);
            Rect rect = new Rect();
            // The source rect spans the whole input and the destination the whole output, so a
            // 100x100 bitmap drawn into 300x300 is stretched threefold.
            rect.set(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
            Rect desrect = new Rect();
            desrect.set(0, 0, widthPx, heightPx);
            canvas.drawBitmap(scaleBitmap, rect, desrect, null);
            
			canvas.drawBitmap(logoBitmap, (bitmap.getWidth() - logoBitmap.getWidth()) / 2, (bitmap.getHeight() - logoBitmap.getHeight()) / 2, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
}
