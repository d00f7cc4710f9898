/*
 * Subclasses the auth library's NQRView unchanged, passing both the code and XML-inflation
 * constructors straight through.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ali.auth.third.ui.NQRView;

public class ThirdNQRView extends NQRView {

    public ThirdNQRView(Context context) {
        super(context);
    }

    public ThirdNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
