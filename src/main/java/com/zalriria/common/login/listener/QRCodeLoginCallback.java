/*
 * Callback for a QR-code login flow, covering a refreshed code image, a scan, a successful login
 * with its Session, and a timeout.
 */
package com.zalriria.common.login.listener;

import android.graphics.Bitmap;

import com.ali.auth.third.core.model.Session;

public interface QRCodeLoginCallback {
    void onRefreshCodeBitmap(Bitmap qrCode);

    void onScanSuccess();

    void onLoginSuccess(Session session);

    void onLoginOverTime();
}
