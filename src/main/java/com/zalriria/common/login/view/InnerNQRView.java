/*
 * Plain View subclass adding no behaviour; it only provides the code and XML-inflation
 * constructors.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InnerNQRView extends View {
    public InnerNQRView(Context context) {
        super(context);
    }

    public InnerNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
