/*
 * A no-title progress dialog whose content is one of two layouts, chosen in onCreate by the
 * degrade flag.
 */
package com.zalriria.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalriria.com.R;

public class WaitProgressDialog extends Dialog {

    private boolean degrade = false;

	public WaitProgressDialog(Context context) {
		super(context, R.style.garvotra_DialogNoTitleStyle);
	}

    public WaitProgressDialog(Context context, boolean degrade) {
        this(context);
        // Set before onCreate, which Dialog runs on first show, so the flag is in place when the
        // layout is chosen.
        this.degrade = degrade;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(degrade) {
            setContentView(R.layout.garvotra_dialog_wait_progress_de);
        } else {
            setContentView(R.layout.garvotra_dialog_wait_progress);
        }
    }
}
