// Sign-in stand-in (plain replacement for the member SDK's QR login callback; not the maker's code).
package com.ali.auth.third.core.callback;

import android.graphics.Bitmap;

/** Status codes given to onQrImageStatusChanged: 5 scanned, 6 expired. */
public interface NQrCodeLoginCallback extends LoginCallback {
    void onQrImageLoaded(String content, Bitmap bitmap, NQrCodeLoginController controller);

    void onQrImageStatusChanged(String content, int status);

    interface NQrCodeLoginController {
        void cancle();
    }
}
