/*
 * Wraps an InnerDirectAction obtained from ZalriRiaImp in a full-size overlay on a host player
 * container, and uses it to show live content, a floating goods card and a goods detail page.
 * newInstanceAndAttach builds the view, configures the action and registers one status callback
 * that reports show and dismiss events to the host's listeners. showLive and updateLive open live
 * content and dim it after a delay. showCard fills the card and wires the detail button to
 * showDetailView. showCard stores the detail and video item that showDetailView later reads, so
 * showCard has to run first; opening the detail page saves the button and card visibility, and the
 * detail-dismiss callback restores it.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.FloatGoodCardView;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BaseLiveFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.vertical.VLiveFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TvBuyView extends FrameLayout {


    String TAG = "TvBuyView";

    private ImageView detailBtn;
    private FloatGoodCardView floatGoodCardView;
    /**
     * Assigned once in initInnerDirect; most methods use it without a null check, so they rely on
     * the view having been built through newInstanceAndAttach.
     */
    private InnerDirectAction mAction;
    /**
     * The last non-null detail passed to showCard; the image callback compares against it to drop
     * stale loads, and showDetailView opens it.
     */
    TBOpenDetailResult currentGoodOpen;
    ZalriRiaBundle.OnShowShortVideoGoodsCardCallback onUIStatusListener;
    /**
     * Chooses live mode (true) or short-video mode; onDismiss handling depends on it, so the
     * factory sets it before initView reads it.
     */
    private boolean isLiveSdk;

    /**
     * Private, so every instance comes from newInstanceAndAttach, which sets isLiveSdk, sdkView
     * and mAction in the order the other methods need.
     */
    private TvBuyView(@NonNull Context context) {
        super(context);
    }

    private void initView(){
        setFocusable(false);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tvbuy_lo, this, true);
        floatGoodCardView = findViewById(R.id.float_good_card);
        detailBtn = findViewById(R.id.detail_button);
        TvBuyLog.d(TAG,"initView  isShortSdk():" + isShortSdk());
        // The button starts hidden in either mode; showCard, showDetailBtn or focusDetailBtn make
        // it visible.
        if(isShortSdk()) {
            detailBtn.setVisibility(View.GONE);
        } else {
            detailBtn.setVisibility(View.GONE);
        }
        detailBtn.setTag(LiveView.LEVEL_KEY, Integer.valueOf(LiveView.LEFT_6));
    }

    private boolean isShortSdk(){
        return ! isLiveSdk ;
    }

    //屏蔽详情前前后焦点丢失
    int lastDetailVisibility;
    /**
     * Both ints default to 0, which equals View.VISIBLE, so restoring before any snapshot has been
     * taken makes both views visible.
     */
    int lastCardVisibility;
    /**
     * Set by saveDetailBtnFocus and consumed once by restoreDetailBtnFocus.
     */
    boolean focusOnDetail = false;
    /**
     * Host container; used to post the delayed dimLive calls and, through its measured height, to
     * scale the goods card.
     */
    ViewGroup sdkView;

    /**
     * Returns a view that fills sdkView, with the action attached to that same container.
     */
    public static TvBuyView newInstanceAndAttach(ViewGroup sdkView, boolean isLiveSdk){

        TvBuyView tvBuyView = new TvBuyView(sdkView.getContext());
        // isLiveSdk must be set before initView, which reads it through isShortSdk(). sdkView must
        // be set before any show call posts to it.
        tvBuyView.isLiveSdk = isLiveSdk;
        tvBuyView.initView();
        tvBuyView.sdkView = sdkView;
        tvBuyView.initInnerDirect(sdkView);
        sdkView.addView(tvBuyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return tvBuyView;
    }

    public ImageView getDetailBtn() {
        return detailBtn;
    }

    private void initInnerDirect(ViewGroup sdkView){
        // The default instance is cast to InnerDirectAction, so construction throws
        // ClassCastException if it is of another type.
        mAction = (InnerDirectAction) ZalriRiaImp.getDefault(sdkView.getContext());

        mAction.attachToView(sdkView);//非全屏状态时,需要为淘宝的SDK指定一个父容易;
        mAction.enableAnimation(false);
        mAction.setOrientation(false);
        mAction.setVerticalGravityRight(true);

        mAction.setContentUIRatio(0.33f);//信息流页面宽度占播放器宽度的几分之几;
        mAction.setVerticalBackground(R.drawable.shortvideo_garvotra_short_video_v_bg);
        mAction.setAutoDismissDuration(Integer.MAX_VALUE);//设置最大时间,避免自动消失;

        // onGoodsDetailPageDismiss restores the saved visibilities before notifying the dismiss
        // listener; onShow only forwards to showListener.
        onUIStatusListener = new ZalriRiaBundle.OnShowShortVideoGoodsCardCallback() {

            @Override
            public void onError(String message) {
                TvBuyLog.d(TAG, "show tvtaoview error:" + message);
            }

            @Override
            public void onGoodsDetailPageDismiss() {
                TvBuyLog.d(TAG, "goodsDetailPage dismiss");
                TvBuyLog.d("TvBuyView", "goodsDetailPage dismiss");
                restoreLastViewStates();
                if(listener!=null){
                    listener.onDismiss();
                }
            }

            @Override
            public void onShow(int container) {
                TvBuyLog.d(TAG, "show tvtaoview show");
                if(showListener!=null){
                    showListener.onShow();
                }
            }

            @Override
            public void onDismiss(boolean isBackPress) {
                TvBuyLog.d("TvBuyView", "onDismiss  isBackPress:" + isBackPress);
                // In short-video mode every dismiss is considered, but in live mode only a
                // back-press dismiss is; other live dismisses are ignored here.
                if(!isLiveSdk || isBackPress) {

                    // The 60 ms wait lets the action settle, and the dismiss listener is told only
                    // if by then the action no longer reports itself as showing.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TvBuyLog.d(TAG, "show tvtaoview dismiss   --- is showing:" + mAction.isShowing());
                            if(!mAction.isShowing()){
                                if (listener != null) {
                                    listener.onDismiss();
                                }
                            }
                        }
                    }, 60);

                }
            }
        };

        mAction.setOnUIStatusLister(onUIStatusListener);

        // Touch support is only ever switched on here, never off.
        if(DeviceUtil.isTouch(sdkView.getContext())){
            mAction.setSupportTouchTV(true);
        }

    }

    public void setOnBuyViewDismissListener(OnBuyViewDismiss listener){
        this.listener = listener;
    }

    public void setOnBuyViewShowListener(OnBuyViewShow listener) {
        showListener = listener;
    }

    /**
     * Acts on a back press rather than just querying: when the action is showing and the current
     * fragment is not a VLiveFragment, it dispatches a back press and returns true. It returns
     * false otherwise, including when mAction is not a ZalriRiaImp.
     */
    public boolean isShowing() {
        boolean consume = false;
        if(mAction instanceof ZalriRiaImp) {
            ZalriRiaImp zalriRiaImp = (ZalriRiaImp)mAction;
            boolean isShowing = mAction.isShowing();
            boolean inVLists = mAction.getCurrentContentFragment() instanceof VLiveFragment;

            if(isShowing && ( isShowing && !inVLists)){
                mAction.dispatchBackPress(true);
                consume = true;
            }

        }
        return consume;
    }

    /**
     * 直播页面的按钮变化
     * */
    public interface OnToggleBtnVisibility {
        public void show(boolean showOrHide);
    }
    /**
     * Only showEmptyBtn calls this, always with false.
     */
    OnToggleBtnVisibility onToggleBtnVisibility;
    public void setOnToggleBtnVisibility(OnToggleBtnVisibility onToggleBtnVisibility) {
        this.onToggleBtnVisibility = onToggleBtnVisibility;
    }

    /**
     * 显示详情按钮
     *
     * **/
    public void showDetailBtn(){

        TvBuyLog.d(TAG,"showDetailBtn:");
        detailBtn.setVisibility(View.VISIBLE);

    }

    public void focusDetailBtn(){
        // The button is made visible first, because a view that is GONE cannot take focus.
        detailBtn.setVisibility(View.VISIBLE);
        detailBtn.requestFocus();
    }

    /**
     * 隐藏详情按钮
     *
     */
    public void hideDetailBtn() {
        detailBtn.setVisibility(View.GONE);
    }


    /**
     *clear buy view
     *
     * @param currentLive:  live or short video sdk
     */
    public void clearBuyView(boolean currentLive){
        // INVISIBLE keeps the card's layout space, unlike GONE; the detail button is hidden
        // whatever the argument, and the action is then told to disappear.
        floatGoodCardView.setVisibility(View.INVISIBLE);
        if(isShortSdk() && !currentLive) {
            detailBtn.setVisibility(View.GONE);
        } else {
            detailBtn.setVisibility(View.GONE);
        }
        mAction.disappear(false);
    }

    /**
     * Snapshots both visibilities before the detail page opens, then hides only the card, leaving
     * the button as it was.
     */
    private void saveLastViewStateAndHideFocusableView(){

        lastDetailVisibility = detailBtn.getVisibility();
        lastCardVisibility = floatGoodCardView.getVisibility();

        floatGoodCardView.setVisibility(View.INVISIBLE);

    }

    private void restoreLastViewStates(){
        detailBtn.setVisibility(lastDetailVisibility);
        // If the restored visibility is GONE, this focus request has no effect.
        detailBtn.requestFocus();
        floatGoodCardView.setVisibility(lastCardVisibility);
    }

    public void saveDetailBtnFocus(){
        if(detailBtn != null) {
            // Records whether the button holds focus now, so restoreDetailBtnFocus can give it
            // back later.
            focusOnDetail = detailBtn.isFocused();
        }
    }

    public void restoreDetailBtnFocus(){
        // Focus is restored at most once per save, because the flag is cleared before the request.
        if (detailBtn != null && focusOnDetail){
            focusOnDetail = false;
            detailBtn.requestFocus();
        }
    }


    /**
     * 更新直播
     *
     * flag需要 FRAGMENT_REFRESH_KEY 传true
     * */
    public  void updateLive(String videoId ) {

        // Runs before showing, as the other show paths also do.
        setDisappear();
        initLiveFragmentOptions();

        HashMap<String, String> extraP = new HashMap<>();
        extraP.put("FRAGMENT_REFRESH_KEY", "true");
        mAction.showLive(videoId, extraP);

        // After 400 ms dimLive looks for the current BaseLiveFragment; if it is not current yet,
        // dimLive only logs and nothing is dimmed.
        sdkView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dimLive();
            }
        }, 400);
    }


    /**
     * shot video sdk 传
     *
     * short video param special
     */
    public void showLive(GarvoTraVideosCollection data){

        setDisappear();

        HashMap<String, String> extraP = new HashMap<>();
        if(data!=null) {


            extraP.put("scene", data.getSceneCode());
            // getCurrentDisplayVideoItem is called three times and must return non-null each time,
            // or a NullPointerException follows.
            extraP.put("video_id", data.getCurrentDisplayVideoItem().getId());
            extraP.put("video_name", data.getCurrentDisplayVideoItem().getTitle());
            initLiveFragmentOptions();
            mAction.showLive(data.getCurrentDisplayVideoItem().getId(), extraP);
            sdkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dimLive();
                }
            }, 400);

        }else{

            initLiveFragmentOptions();
            mAction.showLive("sadfsaddfadsf", extraP);

            sdkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dimLive();
                }
            }, 400);

        }

    }

    /**
     * Static fields on BaseLiveFragment, so they are shared by every instance of that class; they
     * are set again before each showLive call.
     */
    private void initLiveFragmentOptions(){
        BaseLiveFragment.isLiveSdk = true;
        BaseLiveFragment.disableBackPress = false;
        BaseLiveFragment.allowFocusLeaveLeft = true;
    }

    private void setDisappear(){
        mAction.setDisappear(false);
    }

    /**
     * 按容器高度占屏幕高度的比例计算商品卡片缩放
     *
     * */
    private float getScale(){
        if(floatGoodCardView == null){
            return 0;
        }
        // Before layout the measured height is 0, so the scale comes out as 0.5.
        int parentHeight = sdkView.getMeasuredHeight();
        int screenHeight = floatGoodCardView.getContext().getResources().getDisplayMetrics().heightPixels;
        float ratio = parentHeight / (float)screenHeight ;
        float scale = 0.5f + ratio/2;
        return scale;
    }
    OnBuyViewDismiss listener;
    OnBuyViewShow showListener;

    public void showEmptyBtn(){
        if(onToggleBtnVisibility!=null){
            onToggleBtnVisibility.show(false);
        }
        detailBtn.setVisibility(View.GONE);
    }

    /**
     * Set by showCard and read by the reporting and by showDetailView; it stays null until
     * showCard gets a non-null detail.
     */
    GetVideoContentResult.VideoItem videoItem;

    private boolean isTouch(){
        return DeviceUtil.isTouch(getContext());
    }

    public void showCard(TBOpenDetailResult detail, String couponFee, GetVideoContentResult.VideoItem item, LiveViewState state){

        TvBuyLog.d(TAG, "showCard   detail:" + (detail == null) + "   couponFee:" + (couponFee == null));

        // A null detail only hides the button; the card and the stored detail and item keep their
        // previous values.
        if(detail == null) {
            detailBtn.setVisibility(View.GONE);
            return;
        }
        this.currentGoodOpen = detail;
        videoItem = item;
        detailBtn.setVisibility(View.VISIBLE);
        if(isTouch()){
            detailBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Opens the detail on ACTION_DOWN and returns false, so the event is not
                    // consumed and the view's own touch handling still runs.
                    if(MotionEvent.ACTION_DOWN == event.getAction()) {
                        showDetailView();
                    }
                    return false;
                }
            });
        } else {
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailView();
                }
            });
        }

        // Focus is left where it is while the channel list is showing.
        if(!state.isChannelsShowing()) {
            detailBtn.requestFocus();
        }

        float scale = getScale();

        floatGoodCardView.setVisibility(View.VISIBLE, scale);
        TvBuyLog.d(TAG,"showCard   floatGoodCardView   scale:" + scale);

        // Clears the previous product image to a plain colour before the asynchronous load, so an
        // old picture is not shown meanwhile.
        floatGoodCardView.getImageView().setImageResource(R.color.live_white);
        setDisappear();

        if (detail.getItem() != null && detail.getItem().getImages() != null && detail.getItem().getImages().size() > 0) {
            final TBOpenDetailResult loadDetail = detail;
            final String url1 = detail.getItem().getImages().get(0);
            // The suffixed thumbnail is tried first: image "a.jpg" is requested as
            // "a.jpg_200x200". If that load fails, the base url is loaded with the same listener,
            // and because the base url lacks the suffix, a second failure stops there.
            final String url2 = detail.getItem().getImages().get(0) + "_200x200";
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(url2, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (imageUri.contains("_200x200")) {
                        ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(url1, this);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded image is dropped if showCard has been called with another detail
                    // since this load began.
                    if (currentGoodOpen != loadDetail) {
                        return;
                    }
                    floatGoodCardView.getImageView().setImageBitmap(loadedImage);
                }

            });
        } else {
            floatGoodCardView.getImageView().setImageResource(R.color.live_white);
        }

        if(detail.getParsedDetailPanelData() != null){
            String title = "";
            if(!TextUtils.isEmpty(detail.getParsedDetailPanelData().goodTitle)){
                title = detail.getParsedDetailPanelData().goodTitle;
            }
            // The title is only placed into this SpannableString; it is not set on any view.
            SpannableString ss = new SpannableString("  " + title);

            String price = null;
            if(!TextUtils.isEmpty(detail.getParsedDetailPanelData().nowPrice)){
                price = detail.getParsedDetailPanelData().nowPrice;
            }

            // When nowPrice is empty, oldPrice is used instead.
            if(TextUtils.isEmpty(price)) {
                price = detail.getParsedDetailPanelData().oldPrice;
            }

            // Keeps the lower bound of a range: "10-20" becomes "10". For "-5", split gives ["",
            // "5"], so the price becomes empty and the text is cleared.
            if(price != null && price.contains("-")){
                String[] arr = price.split("-");
                if(arr.length > 0) {
                    price = arr[0];
                }
            }

            if(TextUtils.isEmpty(price)){
                floatGoodCardView.getGoodPrice().setText("");
            } else {
                floatGoodCardView.getGoodPrice().setText(price);
            }
        } else {
            floatGoodCardView.getGoodPrice().setText("");
        }

        if(detail.getParsedDetailPanelData() != null) {
            floatGoodCardView.getBuyCount().setText("月销 " + (detail.getParsedDetailPanelData().soldNum));
        }

        if(!TextUtils.isEmpty(couponFee)){
            // A fee containing the word 上架 is shown as text on the live label with the live
            // background; any other non-empty fee is shown as a shop coupon, for example "5" as "5
            // 元".
            if(couponFee.contains("上架") ){
                floatGoodCardView.getCouponView().setVisibility(View.VISIBLE);
                floatGoodCardView.getCouponView().setBackgroundResource(R.drawable.live_card_bottom);
                floatGoodCardView.getLive().setVisibility(View.VISIBLE);
                floatGoodCardView.getLive().setText(couponFee);

                floatGoodCardView.getCouponTitle().setVisibility(View.GONE);
                floatGoodCardView.getCouponValue().setVisibility(View.GONE);
            } else {
                floatGoodCardView.getCouponView().setVisibility(View.VISIBLE);
                floatGoodCardView.getCouponView().setBackgroundResource(R.drawable.shortvideo_card_couponlabel);
                floatGoodCardView.getLive().setVisibility(View.GONE);
                floatGoodCardView.getCouponTitle().setVisibility(View.VISIBLE);
                floatGoodCardView.getCouponTitle().setText("店铺券");
                floatGoodCardView.getCouponValue().setVisibility(View.VISIBLE);
                floatGoodCardView.getCouponValue().setText(String.format("%s 元",couponFee));
            }
        } else {
            // A null or empty fee hides the whole coupon area.
            floatGoodCardView.getCouponView().setVisibility(View.GONE);
        }

        Map<String, String> p = new HashMap<String, String>();
        JSONObject reportData = videoItem.reportData;
        // Only CBS items with report data trigger the click handling and collect parameters under
        // "2101"; otherwise the exposure is reported with just the detail's parameters.
        if (videoItem.isCBS() && null != reportData) {
            UTAnalyUtils.handleClick(reportData.toString(), getContext());
            p = UTAnalyUtils.collectParams(reportData.toString(), getContext(), "2101");
        }
        TvLiveUt.addParams(p, detail);
        UTAnalyUtils.utExposeHit("Expose_ItemCard_" + UTAnalyUtils.Type, p);
        // On touch devices a tap on the card also opens the detail, in addition to the detail
        // button.
        if(DeviceUtil.isTouch(getContext())){
            floatGoodCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailView();
                }
            });
        }
    }

    /**
     * A detail counts as valid only when it and its item are both non-null.
     */
    private boolean checkValid(TBOpenDetailResult detail){
        return detail != null && detail.getItem() != null;
    }


    /**
     * 显示淘淘详情
     *
     * **/

    public void showDetailView() {
        UTAnalyUtils.updateNextPageProperties("a2o0j.13523040");
        UTAnalyUtils.pageDisAppear("Page_ShortVideoPlay");
        try {
            HashMap<String, String> params = new HashMap<>();
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("cid",videoItem.getId());
            jsonObject.put("item_id",videoItem.getItemId());
            jsonObject.put("taobaotv_maiin","taobaotv_maiin");
            jsonObject.put("product_type","videointeract");
            jsonObject.put("sourcegroup","taobaotv");
            params.put("utparam-url",jsonObject.toString());
            UTAnalyUtils.utbcContronl("Page_ShortVideoPlay","Button-itemlayerclick",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setDisappear();
        ShortVideoItem currentItem;
        currentItem = videoItem;
        if (mAction != null && isShown()) {
            TBOpenDetailResult qryRlt = currentGoodOpen;
            if (qryRlt instanceof TBOpenDetailResult) {
                TBOpenDetailResult good = (TBOpenDetailResult) qryRlt;
                if (!checkValid(good)) {
                    if (mAction != null) {
                        mAction.setItemId(currentItem.getItemId());
                        mAction.showReDirectDialog();
                    } else {
                        Toast.makeText(getContext(), "商品详情数据不可用！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Must come before showGoodDetail so that onGoodsDetailPageDismiss has the
                    // pre-detail visibilities to restore.
                    saveLastViewStateAndHideFocusableView();
                    mAction.setVideoInfo(currentItem.getId(), currentItem.getTitle(), null);
                    mAction.showGoodDetail(good);
                }
            }
        }
    }

    public void showLoginView() {
        mAction.showAuthTaoBaoPage(null, -1);
    }

    /**
     * Does nothing while the current fragment is live content; for any other fragment it skips the
     * next refocus on resume once and hides the action.
     */
    public void closeBuyView() {

        if (mAction != null) {
            ContentFragment f = mAction.getCurrentContentFragment();
            if (f != null) {
                boolean isLive = f instanceof BaseLiveFragment;
                if (!isLive) {
                    VLiveFragment.setSkipRefocusOnResumeOnce(true);
                    mAction.disappear(false);
                }
            }
        }
    }

    public void clear(){

        if (mAction != null) {
            // Destroys the action, but this view stays attached to sdkView.
            mAction.onDestroy();
        }
    }


    public interface OnBuyViewDismiss {
        void onDismiss();
    }

    public interface OnBuyViewShow {
        void onShow();
    }

    public void onHostBack(){
        // Forwards a back press unconditionally, unlike isShowing, which checks the state first.
        mAction.dispatchBackPress(true);
    }


    /**
     * Returns the current content fragment only if it is a BaseLiveFragment, and null otherwise.
     */
    BaseLiveFragment findLive(){
        ContentFragment oldFragment = mAction.getCurrentContentFragment();

        if( null != oldFragment && oldFragment instanceof BaseLiveFragment){

            return (BaseLiveFragment)oldFragment;
        }
        return null;

    }

    public void dimLive(){

        BaseLiveFragment oldf = findLive();

        if(oldf == null){

            TvBuyLog.d(TAG," null live");
        } else {

            TvBuyLog.d(TAG," found live ");
            // Dims live content to 90% opacity; lightUpLive sets it back to 1.
            oldf.getView().setAlpha(0.9f);
        }

    }

    public void lightUpLive(){

        BaseLiveFragment oldf = findLive();
        if(oldf != null){
            oldf.getView().setAlpha(1f);
        }
    }


}
