// Sign-in stand-in (plain replacement for the member SDK's QR view state; not the maker's code).
package com.ali.auth.third.ui;

import com.ali.auth.third.core.callback.LoginCallback;

public class QRView {
    /** The callback of the latest showQR; told of that QR login's result unless it is cleared first. */
    public static LoginCallback mLoginCallback;
}
