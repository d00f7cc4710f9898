/*
 * Shows two documents, a user agreement and a privacy policy, on one screen and switches between
 * them as focus moves between the two tab views title1 and title2. onCreate binds the views, shows
 * a local background, then tries to swap in a downloaded layer. It gives title1 focus and sends
 * one request. The response fills four string fields that onFocusChange reads, so later tab
 * switches render the stored text without another request. A focus interceptor keeps focus from
 * leaving past the outer tabs, and D-pad up/down key releases scroll the text.
 */
package com.zalriria.common.agreement;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.com.R;
import com.zalriria.common.agreement.view.FocusAnimLayout;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ViewUtils;

import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnFocusChangeListener {
    private TextView title1;
    private TextView title2;

    private TextView subTitle;
    private TextView content;
    private FocusAnimLayout container;
    private ScrollView scrollView;
    private ImageView bgView;
    /**
     * The four document fields stay null until the request succeeds, and onFocusChange clears the
     * text views while they are null.
     */
    private String content1 = null;
    private String content2 = null;
    private String subtitle1 ;
    private String subtitle2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvotra_activity_agreement);
        container = (FocusAnimLayout)findViewById(R.id.container);
        // Returning the focused view keeps focus on title1 for a left move and on title2 for a
        // right move, and shakes that view. Every other case returns null, so FocusAnimLayout does
        // its own search.
        container.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View v, int direction) {
                View nextFocuse = null;
                // Shake the tab when focus tries to leave past the outer edge
                if((v == title1 || v == title2) && ((direction == View.FOCUS_LEFT && v == title1)||
                (direction == View.FOCUS_RIGHT && v == title2))){
                    nextFocuse = v;
                    ViewUtils.shakeAnimator(nextFocuse,direction);
                }
                return nextFocuse;
            }
        });
        // The interceptor above compares against title1 and title2 before they are assigned here.
        // This works because it only runs on later focus searches, after onCreate has finished.
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        subTitle = (TextView) findViewById(R.id.subtitle);
        bgView = (ImageView) findViewById(R.id.bgview);
        // initBg reads bgView, so it must run after the findViewById above.
        initBg();
        content = (TextView)findViewById(R.id.content);
        scrollView = (ScrollView)findViewById(R.id.scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both listeners are registered before requestFocus, so onFocusChange(title1, true) fires
        // once now. It clears the text because nothing has loaded yet.
        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);
        title1.requestFocus();
        getAgreements();

    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> spmMap = super.getPageProperties();
        spmMap.put("spm-cnt", "a2o0j.24328908");
        return spmMap;
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy";
    }

    /**
     * The progress dialog is turned on before the request and turned off in both onSuccess and
     * onError. With no RequestDelegate configured, nothing is requested and the text stays empty.
     */
    private void getAgreements() {
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            OnWaitProgressDialog(true);
            RequestDelegate requestDelegate = SdkDelegateConfig.getRequestDelegate();
            requestDelegate.mtopRequest("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0", null,
                    false, new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int requestCode, String response) {
                            OnWaitProgressDialog(false);
                            boolean empty = TextUtils.isEmpty(response);
                            try {
                                if (!empty) {
                                    // Expected shape:
                                    // {"data":{"userAgreement":{"title","content"},"privacyPolicy":{"title","content"}}}.
                                    // If parsing throws, the exception is swallowed and the views
                                    // are not updated.
                                    JSONObject data = new JSONObject(response);
                                    data = data.optJSONObject("data");
                                    JSONObject agreement = data.optJSONObject("userAgreement");
                                    JSONObject policy = data.optJSONObject("privacyPolicy");
                                    content1 = agreement.optString("content");
                                    content2 = policy.optString("content");
                                    subtitle1 = agreement.optString("title");
                                    subtitle2 = policy.optString("title");
                                    // Only the focused tab's pair is rendered now, and the other
                                    // pair waits in its fields for onFocusChange. If title1 lacks
                                    // focus, title2's pair is shown even when neither tab has
                                    // focus.
                                    if(title1.hasFocus()){
                                        subTitle.setText(subtitle1);
                                        content.setText(Html.fromHtml(content1));
                                    }else {
                                        subTitle.setText(subtitle2);
                                        content.setText(Html.fromHtml(content2));
                                    }
                                }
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each release of down or up scrolls 300 pixels. The super result is returned, so the key
        // is not consumed here.
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            scrollView.smoothScrollBy(0, 300);
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            scrollView.smoothScrollBy(0, -300);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The local resource is shown first so a background is visible while the download runs or if
     * it fails.
     */
    private void initBg() {
        bgView.setImageResource(R.drawable.garvotra_agreement_bg);
        loadOrderBg(bgView);
    }

    /**
     * Only a LayerDrawable is handled. The downloaded bitmap replaces its garvotra_net_bg layer, and
     * the local image stays visible until the download finishes. Any other drawable type loads
     * nothing.
     */
    private void loadOrderBg(View orderBg) {
        try {
            Drawable drawable = null;
            // For an ImageView the drawable set by setImageResource is used, and for any other
            // view its background.
            if(orderBg instanceof ImageView) {
                ImageView imageView = (ImageView) orderBg;
                drawable = imageView.getDrawable();
            } else {
                drawable = orderBg.getBackground();
            }

            if(drawable instanceof LayerDrawable) {
                final LayerDrawable layerDrawable = (LayerDrawable) drawable;
                layerDrawable.findDrawableByLayerId(R.id.garvotra_net_bg);
                ImageLoaderManager.getImageLoaderManager(this).loadImage("https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png", new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        BitmapDrawable backGround = null;
                        try {
                            backGround = new BitmapDrawable(bitmap);
                            // Replacing the layer inside the LayerDrawable already attached to
                            // bgView changes the shown image in place, with no further
                            // setImageDrawable call. An exception is printed and the local layer
                            // remains.
                            layerDrawable.setDrawableByLayerId(R.id.garvotra_net_bg, backGround);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only gaining focus acts. Each branch swaps in its stored pair and calls scrollTo(0,0) so the
     * new document starts at the top. For example, focusing title2 before the response arrives
     * finds content2 and subtitle2 null and clears both views.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            if(title1 == v){
                if(content1 != null){
                    content.setText(Html.fromHtml(content1));
                }else {
                    content.setText(null);
                }
                if(subtitle1 != null){
                    subTitle.setText(subtitle1);
                }else {
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0,0);
            }else if(title2 == v){
                if(content2 != null){
                    content.setText(Html.fromHtml(content2));
                }else {
                    content.setText(null);
                }
                if(subtitle2 != null){
                    subTitle.setText(subtitle2);
                }else {
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0,0);
            }
        }
    }

}
