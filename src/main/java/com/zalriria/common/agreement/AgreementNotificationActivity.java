/*
 * Shows a policy-update notice as a full-screen image loaded from
 * BaseConstant.KEY_AGREEMENT_CONTENT and closes when the center or Enter key is released. Other
 * keys go to the superclass.
 */
package com.zalriria.common.agreement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalriria.com.R;
import com.zalriria.common.base.PrivacyBaseActivity;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.BaseConstant;

import java.util.Map;

public class AgreementNotificationActivity extends PrivacyBaseActivity {

    private ImageView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_notification);
        bgView = (ImageView) findViewById(R.id.commerce_bg);
        // When the constant is empty no load starts, and the image view keeps whatever the layout
        // gives it.
        if(!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_CONTENT)){
            ImageLoaderManager.getImageLoaderManager(AgreementNotificationActivity.this).displayImage(BaseConstant.KEY_AGREEMENT_CONTENT,
                     bgView);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Returning true for center and Enter marks the key as handled after finish(). Every other
        // key's result comes from PrivacyBaseActivity.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER){
            finish();
            handle = true;
        }else {
            handle = super.onKeyUp(keyCode,event);
        }
        return handle;
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> spmMap = super.getPageProperties();
        spmMap.put("spm-cnt", "a2o0j.24328919");
        spmMap.put("ScreenStatus","0");
        return spmMap;
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicyUpdate";
    }
}
