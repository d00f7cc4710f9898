/*
 * Runs a first-entry consent screen: it requests the agreement text, shows it, and records the
 * user's choice in the preferences "privacy_checked" and "privacy_exit" before closing. Agree
 * stores checked=true and exit=false. Disagree and Back store checked=false and exit=true. Each of
 * the three paths also logs its own analytics event. D-pad up/down are consumed to scroll the
 * text, and other keys dispatch normally.
 */
package com.zalriria.common.agreement;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.com.R;
import com.zalriria.common.base.PrivacyBaseActivity;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.SharePreferences;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.Map;

import org.json.JSONObject;

public class PrivacyActivity extends PrivacyBaseActivity implements View.OnClickListener {
    private TextView btnAgree;
    private TextView btnCancel;


    private TextView content;
    private TextView title;
    /**
     * The exit field mirrors the value written to "privacy_exit" on each closing path.
     */
    private boolean exit = false;

    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        scrollView = (ScrollView) findViewById(R.id.privacy_scroller);
        // Keeping the scroll view unfocusable leaves it out of focus traversal, so it scrolls only
        // through dispatchKeyEvent.
        scrollView.setFocusable(false);
        btnAgree = (TextView) findViewById(R.id.btn_agree);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        content = (TextView) findViewById(R.id.privacy_content);
        title = (TextView) findViewById(R.id.privacy_title);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        // Any Throwable from the request setup is swallowed, so onCreate still completes and the
        // buttons remain usable without text.
        try {
            requestPrivacy();
        } catch (Throwable e) {

        }
    }

    /**
     * 请求隐私条款
     */
    private void requestPrivacy() {
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            OnWaitProgressDialog(true);
            RequestDelegate requestDelegate = SdkDelegateConfig.getRequestDelegate();
            requestDelegate.mtopRequest("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0", null,
                    false, new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int requestCode, String response) {
                            OnWaitProgressDialog(false);
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            try {
                                JSONObject rsp = new JSONObject(response);
                                JSONObject data = rsp.optJSONObject("data");
                                // Only the userAgreement object of the response is read, even
                                // though AgreementActivity gets a privacyPolicy object from the
                                // same call.
                                JSONObject privacy = data.optJSONObject("userAgreement");
                                String privacyContent = privacy.optString("content");
                                String privacyTitle = privacy.optString("title");
                                content.setText(Html.fromHtml(privacyContent));
                                title.setText(privacyTitle);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(int requestCode, String errorCode, String errorMsg) {
                            OnWaitProgressDialog(false);
                        }
                    });
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> spmMap = super.getPageProperties();
        spmMap.put("ScreenStatus", "0");
        return spmMap;
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy_firstenter";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       // Up and down are consumed for both actions, but only ACTION_DOWN scrolls, so a press
       // scrolls 300 pixels once. Key repeats send more ACTION_DOWN events and keep scrolling.
       // Because these keys never reach super, focus never moves vertically.
       boolean handle = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollView.smoothScrollBy(0, -300);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollView.smoothScrollBy(0, 300);
            }
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        // Both preferences and the analytics event are written before super.onBackPressed() closes
        // the screen.
        exit = true;
        SharePreferences.put(PrivacyActivity.this, "privacy_checked", false);
        Map<String, String> params = getPageProperties();
        UTAnalyUtils.utbcContronl(getPageName(), "Key_privacyPolicy_back", params);
        SharePreferences.put(PrivacyActivity.this, "privacy_exit", exit);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The preferences are written before finish(), so they hold the choice by the time this
        // activity is gone.
        if (view == btnAgree) {
            exit = false;
            SharePreferences.put(PrivacyActivity.this, "privacy_checked", true);
            Map<String, String> params = getPageProperties();
            UTAnalyUtils.utbcContronl(getPageName(), "Button_privacyPolicy_agree", params);
            SharePreferences.put(PrivacyActivity.this, "privacy_exit", exit);
            finish();
        } else if (view == btnCancel) {
            SharePreferences.put(PrivacyActivity.this, "privacy_checked", false);
            Map<String, String> params = getPageProperties();
            UTAnalyUtils.utbcContronl(getPageName(), "Button_privacyPolicy_disagree", params);
            exit = true;
            SharePreferences.put(PrivacyActivity.this, "privacy_exit", exit);
            finish();
        }
    }


    /**
     * onDestroy only delegates to the superclass and adds no cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
