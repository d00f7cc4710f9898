/*
 * Loading dialog with a no-title style and the video_pdialog layout; GaussianBackground creates it
 * as its progress dialog.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvshortvideo.R;

public class PDialog extends Dialog {
    public PDialog(Context context) {
        super(context, R.style.garvotra_DialogNoTitleStyle);
    }

    private boolean degrade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_pdialog);
        // On touch devices the body view is shrunk to a third of its size in both directions.
        if(DeviceUtil.isTouch(getContext())){
            findViewById(R.id.body).setScaleX(0.33f);
            findViewById(R.id.body).setScaleY(0.33f);
        }
    }
}
