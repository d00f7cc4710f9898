package com.yunos.tvtaobao.live;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yunos.tvbuyview.util.QRCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The buy-on-phone and login QR codes: what is drawn reads back as the link it was made from. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    @Test
    public void codeReadsBackAsItsLink() throws Exception {
        String link = "https://h5.m.example.test/buy?itemId=520013&skuId=3";
        Bitmap code = QRCodeManager.create2DCode(link, 300, 300, null);
        int[] pixels = new int[300 * 300];
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        for (int i = 0; i < pixels.length; i++) {
            // light modules are left transparent, to be shown on the screen's white card
            if (pixels[i] == 0) {
                pixels[i] = 0xffffffff;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        String read = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(link, read);
    }
}
