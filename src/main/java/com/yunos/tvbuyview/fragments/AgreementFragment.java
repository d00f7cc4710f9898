/*
 * Shows two agreement texts, a user agreement and a privacy policy, behind two focusable titles on
 * a TV screen. onCreateView binds the views, installs a focus interceptor and fires one
 * asynchronous request. Its response fills content1/content2 and subtitle1/subtitle2 and paints
 * whichever text matches the focused title. onFocusChange reads the same four fields, so a title
 * focused before the response arrives shows empty text, and later focus changes show the loaded
 * text. Up and down keys on a title also scroll the text.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.agreement.view.FocusAnimLayout;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ViewUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AgreementFragment extends ContentFragment implements View.OnFocusChangeListener  {

    private ImageView bgView;
    private FocusAnimLayout containerLayout;
    private TextView title1;
    private TextView title2;
    private TextView content;
    private TextView subTitle;
    private ScrollView scrollView;
    /**
     * Title and HTML body of each agreement: suffix 1 is the user agreement and suffix 2 the
     * privacy policy, all null until the request succeeds.
     */
    private String subtitle1;
    private String subtitle2;
    private String content1 = null;
    private String content2 = null;

    /**
     * Context and action are stored only in this instance's fields, not in its arguments Bundle.
     */
    public static AgreementFragment newInstance(Context context, InnerDirectAction action) {
        AgreementFragment fragment = new AgreementFragment();
        fragment.mAction = action;
        fragment.mContext = context;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.garvotra_fragemnt_agreement, container, false);

        containerLayout = (FocusAnimLayout) contentView.findViewById(R.id.container);
        // The interceptor reads title1, title2 and scrollView only when a key arrives, so
        // assigning them further down is early enough.
        containerLayout.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                // Only key presses on the two titles are handled; any other focused view falls
                // through to null.
                if (focused == title1 || focused == title2) {
                    // Left on the first title and right on the second are edges: the view shakes
                    // and keeps focus by returning itself.
                    if (direction == View.FOCUS_LEFT && focused == title1) {
                        ViewUtils.shakeAnimator(focused, direction);
                        return focused;
                    } else if (direction == View.FOCUS_RIGHT && focused == title2) {
                        ViewUtils.shakeAnimator(focused, direction);
                        return focused;
                    }
                    // Down or up from either title scrolls the text by 300 pixels and then returns
                    // null, leaving the move to the layout's own search.
                    if (direction == View.FOCUS_DOWN) {
                        scrollView.smoothScrollBy(0, 300);
                    } else if (direction == View.FOCUS_UP) {
                        scrollView.smoothScrollBy(0, -300);
                    }
                }

                return null;
            }
        });

        title1 = (TextView) contentView.findViewById(R.id.title1);
        title2 = (TextView) contentView.findViewById(R.id.title2);
        subTitle = (TextView) contentView.findViewById(R.id.subtitle);
        bgView = (ImageView) contentView.findViewById(R.id.bgview);
        content = (TextView) contentView.findViewById(R.id.content);

        scrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
        // Turns off the overscroll effect at the ends of the text.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        title1.setOnFocusChangeListener(this);
        title2.setOnFocusChangeListener(this);

        // The request is sent before the view is returned, and its callback writes into the views
        // bound above.
        getAgreements();

        return loadViewWithAnimation(contentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked once the page is attached (a request before is lost); onFocusChange shows its
        // text, empty until the request returns.
        title1.requestFocus();
    }

    private void getAgreements() {

        // Without a request delegate nothing is fetched, and both titles keep showing empty text.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.userAgreement.getUserAgreement", "1.0", new HashMap(), false,
                new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int retType, String resultStr) {
                        try {
                            // An empty response leaves the fields and views untouched; a missing
                            // data or agreement object throws inside the try and is swallowed the
                            // same way, as is any JSON error.
                            boolean isEmpty = TextUtils.isEmpty(resultStr);
                            if (isEmpty == false) {
                                // Expected shape: data.userAgreement and data.privacyPolicy, each
                                // carrying a title and a content.
                                JSONObject responseJson = new JSONObject(resultStr);
                                JSONObject dataObject = responseJson.optJSONObject("data");
                                JSONObject userJson = dataObject.optJSONObject("userAgreement");
                                JSONObject pricyJson = dataObject.optJSONObject("privacyPolicy");
                                content1 = userJson.optString("content");
                                content2 = pricyJson.optString("content");
                                subtitle1 = userJson.optString("title");
                                subtitle2 = pricyJson.optString("title");

                                // Paints the text for the title that holds focus; whenever title1
                                // lacks focus, including when neither title has it, the privacy
                                // policy is shown.
                                if (title1.hasFocus()) {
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
                    public void onError(int retType, String code, String msg) {
                    }
                });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a title gaining focus changes the text; losing focus does nothing, so the text
        // stays until the other title takes over.
        if (hasFocus){
            if (title1 == v){
                // These null checks cover focus that arrives before the response: the text is
                // cleared instead of passing null to Html.fromHtml.
                if (content1!=null){
                    content.setText(Html.fromHtml(content1));
                }else{
                    content.setText(null);
                }
                if (subtitle1!=null){
                    subTitle.setText(subtitle1);
                }else{
                    subTitle.setText(null);
                }
                // Each switch starts the new text from the top.
                scrollView.scrollTo(0,0);
            }else if (title2 == v){
                if (content2!=null){
                    content.setText(Html.fromHtml(content2));
                }else{
                    content.setText(null);
                }
                if (subtitle2!=null){
                    subTitle.setText(subtitle2);
                }else{
                    subTitle.setText(null);
                }
                scrollView.scrollTo(0,0);
            }

        }
    }

    @Override
    public void destroyView() {

    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds fixed tracking values to the base properties; existing keys with these names are
        // overwritten.
        Map<String,String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.24328908");
        pageProperties.put("ScreenStatus", "1");
        return pageProperties;
    }

    @Override
    public String getPageName() {
        return "Page_privacypolicy";
    }

    private void initBg(){
    }

    /**
     * Swaps the garvotra_net_bg layer of the view's layered drawable for the downloaded bitmap once
     * it loads. An ImageView's image drawable is used, otherwise the background; views without a
     * LayerDrawable are left unchanged.
     */
    private void loadOrderBg(View view) {
        try {
            Drawable drawable = null;
            if (view instanceof ImageView) {
                ImageView imageView =  (ImageView) view;
                drawable = imageView.getDrawable();
            }else {
                drawable = view.getBackground();
            }
            if (drawable instanceof LayerDrawable) {
                // The callback changes this drawable in place, and the view already holds it, so
                // no setter call is needed after loading.
                final LayerDrawable drawableCopy = (LayerDrawable) drawable;
                Drawable layerDrawable = drawableCopy.findDrawableByLayerId(com.zalriria.com.R.id.garvotra_net_bg);
                ImageLoaderManager.getImageLoaderManager(mContext).loadImage("https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png",new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    // A failed or cancelled load leaves the layer as it was.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            drawableCopy.setDrawableByLayerId(com.zalriria.com.R.id.garvotra_net_bg, bitmapDrawable);
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
