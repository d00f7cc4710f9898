/*
 * Runs the buy panel for a host: one cached instance per Context keeps the layout settings, the
 * item and video data that pages read back through InnerDirectAction, and a main-looper Handler
 * for auto-dismiss. Each show call packs its arguments into a Bundle and goes through show(),
 * which builds the page by reflection for the current orientation and pushes it onto the
 * FragmentManager stack with a launch mode. show() then restarts the auto-dismiss timer and, for
 * the first page only, calls onShow. Detail and cart calls first send an mtop request and switch
 * pages in its callback. Closing goes through disappear or dispatchBackPress, which call onDismiss
 * only when the panel was showing.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.request.OpenDetailRequest;
import com.zalriria.common.request.RequestAddBag;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;
import com.yunos.tvbuyview.util.OneKeyAddBagGotoSkuViewUtils;
import com.yunos.tvbuyview.fragments.BaseADVFragment;
import com.yunos.tvbuyview.fragments.BaseDetailFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.base.FragmentManager;
import com.yunos.tvbuyview.fragments.base.FragmentTransfer;
import com.yunos.tvbuyview.fragments.base.FragmentViewGroup;
import com.yunos.tvbuyview.fragments.base.LaunchMode;
import com.yunos.tvbuyview.fragments.vertical.VGoodCardFragment;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buy panel: one per host context (getDefault). It keeps the panel's settings and the data the
 * pages share, and shows each page through its FragmentManager, in the host's view
 * (attachToView) or in its own dialog. Pages are built with their newInstance(Context,
 * InnerDirectAction), horizontal or vertical ("V") as setOrientation chose.
 */
public class ZalriRiaImp implements ZalriRiaBundle, InnerDirectAction {
    private static final String TAG = "ZalriRiaImp";
    /**
     * Prefix for the page names given to show; "fragments.horizontal.ADVFragment" becomes
     * com.yunos.tvbuyview.fragments.horizontal.ADVFragment.
     */
    private static final String PAGES = "com.yunos.tvbuyview.";

    public static boolean HIDE_BTN_ON_VIEW_SHOWN = true;

    /**
     * The one cached panel; getDefault replaces it when asked for another Context, and onDestroy
     * clears it.
     */
    private static ZalriRiaImp sDefault;

    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Runs autoDismiss and is handed to pages through getMainLooperHandler; onDestroy empties it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnUIStatusListener mUIStatusListener;

    private boolean horizontal;
    private boolean verticalGravityRight = true;
    /**
     * Share of the width for the vertical panel; with the default 0.33 a 1920-pixel width gives
     * 633.
     */
    private float contentUIRatio = 0.33f;
    private int verticalBackground;
    /**
     * Indexed left, top, right, bottom, the order the four padding setters write and
     * getVerticalPadding returns.
     */
    private final int[] verticalPadding = new int[4];
    private boolean animationEnabled = true;
    private boolean supportTouchTV;
    private boolean canFocusLeaveFVG = true;
    /**
     * Zero, the default, turns auto-dismiss off.
     */
    private int autoDismissDuration;
    /**
     * Set false when a page is shown and true when the panel closes; setting it false also cancels
     * a pending auto-dismiss.
     */
    private boolean disappear = true;
    private ViewGroup rootView;

    private ADVBean advData;
    private TBOpenDetailResult skuDetail;
    private String itemId;
    private String itemName;
    private String sellerId;
    private String shopId;
    private int typeAddBagOrBuy;
    private int intoDetailFromListPosition;
    private String videoId;
    private String videoName;
    private String videoType;

    /**
     * Closes the panel as if not by the back key, so the listener gets onDismiss(false).
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            disappear(false);
        }
    };

    private ZalriRiaImp(Context context) {
        mContext = context;
        mFragmentManager = new FragmentManager(context, this);
        // horizontal is still false here, so a new panel starts with vertical pages until
        // setOrientation(true).
        mFragmentManager.setHorizontal(horizontal);
    }

    /**
     * The panel of this context; a panel made for another context is replaced.
     */
    public static ZalriRiaImp getDefault(Context context) {
        // Contexts are compared by reference, so any other Context object gets a new panel and the
        // old one is no longer returned.
        if (sDefault == null || sDefault.mContext != context) {
            sDefault = new ZalriRiaImp(context);
        }
        return sDefault;
    }

    /**
     * The host APIs: custom item list, timeline goods and banners, image search (their
     * implementations are package-private).
     */
    public OperationCustom getOperationCustom() {
        // Each call wraps this same panel, so every wrapper shares its state and pages.
        return new OperationCustomImp(this);
    }

    public OperationTaoBao getOperationTaoBao() {
        return new OperationTaoBaoImp(this);
    }

    public OperationImageSearch getOperationImageSearch() {
        return new OperationImageSearchImp(this);
    }

    // ---------------------------------------------------------------- settings (ZalriRiaBundle)

    @Override
    public void attachToView(ViewGroup rootView) {
        this.rootView = rootView;
        mFragmentManager.setRootView(rootView);
    }

    @Override
    public void enableAnimation(boolean enable) {
        animationEnabled = enable;
        // Each layout setting calls reInit so the manager picks up the new value.
        mFragmentManager.reInit();
    }

    @Override
    public void setOrientation(boolean horizontal) {
        this.horizontal = horizontal;
        // The orientation goes to the manager before reInit so the rebuild uses it.
        mFragmentManager.setHorizontal(horizontal);
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalGravityRight(boolean right) {
        verticalGravityRight = right;
        mFragmentManager.reInit();
    }

    @Override
    public void setContentUIRatio(float ratio) {
        contentUIRatio = ratio;
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalBackground(int resId) {
        verticalBackground = resId;
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalTopPadding(int padding) {
        verticalPadding[1] = padding;
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalBottomPadding(int padding) {
        verticalPadding[3] = padding;
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalLeftPadding(int padding) {
        verticalPadding[0] = padding;
        mFragmentManager.reInit();
    }

    @Override
    public void setVerticalRightPadding(int padding) {
        verticalPadding[2] = padding;
        mFragmentManager.reInit();
    }

    @Override
    public void setAutoDismissDuration(int duration) {
        autoDismissDuration = duration;
        // A new duration takes effect at once while the panel shows; 0 cancels a pending close.
        restartAutoDismiss();
    }

    @Override
    public void setOnUIStatusLister(OnUIStatusListener listener) {
        mUIStatusListener = listener;
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable and message, the auto-dismiss and anything
        // pages posted to this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mFragmentManager != null) {
            // Goes to the manager directly, not through disappear(boolean), so the listener gets
            // no onDismiss.
            mFragmentManager.disappear();
            mFragmentManager.destroy();
        }
        // Only clears the cache if it still holds this panel; a newer panel for another Context
        // stays.
        if (sDefault == this) {
            sDefault = null;
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    public int getVerticalBackground() {
        return verticalBackground;
    }

    /** left, top, right, bottom */
    public int[] getVerticalPadding() {
        // Returns the array itself, not a copy.
        return verticalPadding;
    }

    /**
     * The vertical panel's width: the ratio of the host view's width, or of the screen before the
     * host view is laid out.
     */
    public int getVerticalContentWidth() {
        // Before layout the host view's width is 0, so the screen width is used; 1920 pixels at
        // 0.33 gives 633 after the int cast drops 0.6.
        int width = rootView != null && rootView.getWidth() > 0 ? rootView.getWidth()
                : mContext.getResources().getDisplayMetrics().widthPixels;
        return (int) (width * contentUIRatio);
    }

    public void setCanFocusLeaveFVG(boolean canFocusLeave) {
        canFocusLeaveFVG = canFocusLeave;
    }

    public boolean canFocusLeaveFVG() {
        return canFocusLeaveFVG;
    }

    /**
     * Called on each key: the panel closes autoDismissDuration ms after the last one (never while
     * the duration is 0 or the panel is closed).
     */
    public void restartAutoDismiss() {
        mHandler.removeCallbacks(autoDismiss);
        // Integer.MAX_VALUE counts as never, like 0; nothing is posted while no page shows.
        if (autoDismissDuration > 0 && autoDismissDuration < Integer.MAX_VALUE && isShowing()) {
            mHandler.postDelayed(autoDismiss, autoDismissDuration);
        }
    }

    // ---------------------------------------------------------------- state

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getAppKey() {
        return BaseConstant.appkey;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public int getDisplayPixel() {
        // Full screen width for horizontal pages, the vertical panel's width otherwise;
        // showGoodDetail sizes its loading with it.
        return horizontal ? mContext.getResources().getDisplayMetrics().widthPixels : getVerticalContentWidth();
    }

    @Override
    public int getFloatLayerBackground() {
        // Horizontal pages get no background resource; vertical ones get the one set by
        // setVerticalBackground.
        return horizontal ? 0 : verticalBackground;
    }

    @Override
    public Handler getMainLooperHandler() {
        return mHandler;
    }

    @Override
    public boolean isHorizontalLayout() {
        return horizontal;
    }

    @Override
    public boolean isSupportTouchTV() {
        return supportTouchTV;
    }

    @Override
    public void setSupportTouchTV(boolean supportTouchTV) {
        this.supportTouchTV = supportTouchTV;
        mFragmentManager.reInit();
    }

    @Override
    public boolean isShowCloseView() {
        // The close view is shown exactly when touch-TV support is on.
        return supportTouchTV;
    }

    @Override
    public boolean isShowing() {
        // The panel counts as showing while the manager holds at least one content page.
        return mFragmentManager.getContentFragments().size() > 0;
    }

    @Override
    public void setDisappear(boolean disappear) {
        this.disappear = disappear;
        // Setting true does not start the timer again; only restartAutoDismiss does.
        if (!disappear) {
            mHandler.removeCallbacks(autoDismiss);
        }
    }

    @Override
    public void disappear(boolean isBackPress) {
        mHandler.removeCallbacks(autoDismiss);
        // Read before the manager closes, so onDismiss fires only when something was open and a
        // second call tells nobody.
        boolean wasShowing = isShowing();
        mFragmentManager.disappear();
        disappear = true;
        if (wasShowing && mUIStatusListener != null) {
            mUIStatusListener.onDismiss(isBackPress);
        }
    }

    /**
     * Back clears an open tip or loading first, then walks the page stack; on the last page it
     * closes the panel. Closing the panel from a detail page tells a goods-card listener; back to an
     * earlier page (the live goods list) does not.
     */
    @Override
    public boolean dispatchBackPress(boolean isBackPress) {
        if (!isShowing()) {
            return false;
        }
        ContentFragment before = getCurrentContentFragment();
        FragmentViewGroup group = (FragmentViewGroup) mFragmentManager.getSDKContentView();
        // Closes the panel only when one page is left and the pre-view layer has no child; a
        // missing group counts as empty. Otherwise the manager handles back.
        if (mFragmentManager.getContentFragments().size() == 1 && (group == null || group.getPreView().getChildCount() == 0)) {
            disappear(isBackPress);
        } else {
            mFragmentManager.dispatchBackPress();
        }
        // before is taken ahead of the back step, so this fires only when a detail page was on top
        // and that back closed the whole panel.
        if (before instanceof BaseDetailFragment && !isShowing()
                && mUIStatusListener instanceof OnShowShortVideoGoodsCardCallback) {
            ((OnShowShortVideoGoodsCardCallback) mUIStatusListener).onGoodsDetailPageDismiss();
        }
        // Back is reported as handled whenever the panel was showing.
        return true;
    }

    @Override
    public ContentFragment getCurrentContentFragment() {
        return mFragmentManager.getCurrentShowContentFragment();
    }

    public FragmentTransfer getFragmentTransaction() {
        return mFragmentManager.getFragmentTransaction();
    }

    public android.view.View getRootView() {
        return mFragmentManager.getRootView();
    }

    // ---------------------------------------------------------------- shared data

    @Override
    public ADVBean getADVData() {
        return advData;
    }

    @Override
    public TBOpenDetailResult getSkuDetail() {
        return skuDetail;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    @Override
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public int getTypeAddBagOrBuy() {
        return typeAddBagOrBuy;
    }

    @Override
    public int getIntoDetailFromListPosition() {
        return intoDetailFromListPosition;
    }

    @Override
    public void setIntoDetailFromListPosition(int position) {
        intoDetailFromListPosition = position;
    }

    @Override
    public void setVideoInfo(String videoId, String videoName, String videoType) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoType = videoType;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoName() {
        return videoName;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    // ---------------------------------------------------------------- pages

    /**
     * Builds the page named by its class below com.yunos.tvbuyview with its
     * newInstance(Context, InnerDirectAction), and shows it; the horizontal or the vertical
     * ("fragments.vertical.V...") page as the orientation asks. A page that can't be had is told as a
     * message and nothing else changes.
     */
    private ContentFragment show(String hPage, String vPage, Bundle args, LaunchMode mode) {
        String name = horizontal ? hPage : vPage;
        ContentFragment page;
        try {
            // newInstance is looked up as a static method and invoked with a null target.
            Method newInstance = Class.forName(PAGES + name).getMethod("newInstance", Context.class, InnerDirectAction.class);
            page = (ContentFragment) newInstance.invoke(null, mContext, this);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "page " + name + " can't be shown: " + e);
            showMessage(0, null);
            // The callers in this class ignore the result, so a failed page only logs and shows
            // the message.
            return null;
        }
        page.setArguments(args);
        // Taken before the switch so onShow fires only for the first page of a closed panel.
        boolean wasShowing = isShowing();
        mFragmentManager.switchToShow(page, mode, true);
        // Runs after the switch, when isShowing is true, so the timer can start.
        restartAutoDismiss();
        disappear = false;
        if (!wasShowing && mUIStatusListener != null) {
            // The container id is 0 when the panel uses its own dialog instead of a host view.
            mUIStatusListener.onShow(rootView == null ? 0 : rootView.getId());
        }
        return page;
    }

    @Override
    public void showGoodList(ADVBean advBean) {
        showGoodList(advBean, null);
    }

    @Override
    public void showGoodList(ADVBean advBean, String from) {
        advData = advBean;
        Bundle args = new Bundle();
        args.putString("bizcode", from);
        // Horizontal always uses ADVFragment; vertical uses VADV2Fragment when from is null and
        // VADVFragment otherwise. bizcode is put even when null.
        show("fragments.horizontal.ADVFragment", from == null ? "fragments.vertical.VADV2Fragment" : "fragments.vertical.VADVFragment",
                args, LaunchMode.SINGLE_INSTANCE);
    }

    @Override
    public void showGoodDetail(GoodItem goodItem) {
        showGoodDetail(goodItem, false, null);
    }

    @Override
    public void showGoodDetail(GoodItem goodItem, boolean isKm) {
        showGoodDetail(goodItem, isKm, null);
    }

    /**
     * Fetches the item's detail (mtop.alibaba.detail.open.getdetail) and shows it; an answer that
     * fails or can't be read shows the detail error page.
     */
    @Override
    public void showGoodDetail(final GoodItem goodItem, final boolean isKm, final String bizCode) {
        if (goodItem == null) {
            return;
        }
        // Set before the request so they hold this item while it loads; showDetail later
        // overwrites them from the detail.
        itemId = goodItem.getTid();
        itemName = goodItem.getTitle();
        sellerId = goodItem.getSellerId();
        shopId = goodItem.getShopId();
        mFragmentManager.showLoading(getDisplayPixel());
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                mFragmentManager.hideLoading();
                TBOpenDetailResult result = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(networkResponse.jsonData);
                // Parsing that yields no item counts as a failure, like onError, and shows the
                // error page.
                if (result == null || result.getItem() == null) {
                    showDetailErrorPage();
                    return;
                }
                Bundle args = new Bundle();
                args.putString("bizcode", bizCode);
                args.putString(BaseDetailFragment.KEY_EURL, goodItem.getEurl());
                args.putBoolean(BaseDetailFragment.KEY_ISKM, isKm);
                showDetail(result, args);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.e(TAG, "detail fails: " + networkResponse.errorCode + " " + networkResponse.errorMsg);
                mFragmentManager.hideLoading();
                showDetailErrorPage();
            }
        }, new OpenDetailRequest(goodItem.getTid()));
    }

    @Override
    public void showGoodDetail(TBOpenDetailResult detailResult) {
        showDetail(detailResult, new Bundle());
    }

    /**
     * Shows an item detail that the caller already has (short-video goods card).
     */
    public void showGoodsDetailView(TBOpenDetailResult detailResult, Bundle args, String bizCode) {
        // Copies the caller's bundle so it is not changed; bizCode replaces an existing value only
        // when non-null.
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        if (bizCode != null) {
            bundle.putString("bizcode", bizCode);
        }
        showDetail(detailResult, bundle);
    }

    /**
     * Shows the goods card (VGoodCardFragment) of an item whose detail the caller already has, in
     * place of what the panel shows; the card opens the detail through showGoodsDetailView.
     */
    public void showGoodCard(TBOpenDetailResult detailResult, Bundle args) {
        // Stored first so the card reads this detail through getSkuDetail. Unlike show, this
        // switch does not start the auto-dismiss timer.
        skuDetail = detailResult;
        ContentFragment card = VGoodCardFragment.newInstance(mContext, this);
        card.setArguments(args);
        boolean wasShowing = isShowing();
        mFragmentManager.switchToShow(card, LaunchMode.SINGLE_INSTANCE, true);
        disappear = false;
        if (!wasShowing && mUIStatusListener != null) {
            mUIStatusListener.onShow(rootView == null ? 0 : rootView.getId());
        }
    }

    private void showDetail(TBOpenDetailResult detailResult, Bundle args) {
        skuDetail = detailResult;
        // With a null detail, skuDetail becomes null, the earlier ids stay, and the detail page is
        // still shown.
        if (detailResult != null && detailResult.getItem() != null) {
            itemId = detailResult.getItem().getItemId();
            itemName = detailResult.getItem().getTitle();
        }
        if (detailResult != null && detailResult.getSeller() != null) {
            sellerId = detailResult.getSeller().getUserId();
            shopId = detailResult.getSeller().getShopId();
        }
        // STANDARD pushes a new detail page each time, so details opened from one another stack
        // up.
        show("fragments.horizontal.DetailFragment", "fragments.vertical.VDetailFragment", args, LaunchMode.STANDARD);
    }

    @Override
    public void showDetailErrorPage() {
        show("fragments.horizontal.DetailErrorFragment", "fragments.vertical.VDetailErrorFragment", null, LaunchMode.STANDARD);
    }

    public void showShop(String shopId) {
        this.shopId = shopId;
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        // The half shop page is the same class in both orientations.
        show("halfshop.HalfShopFragment", "halfshop.HalfShopFragment", args, LaunchMode.SINGLE_INSTANCE);
    }

    @Override
    public void showSkuDialog(int type) {
        typeAddBagOrBuy = type;
        show("fragments.horizontal.SkuFragment", "fragments.vertical.VSkuFragment", null, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAddressDialog(String buildOrderJson) {
        Bundle args = new Bundle();
        args.putString(ContentFragment.mAddressDate, buildOrderJson);
        show("fragments.horizontal.AddressFragment", "fragments.vertical.VAddressFragment", args, LaunchMode.SINGLE_TOP);
    }

    private Bundle payArgs(String params, String price, String alipayId, String orderId, String account) {
        Bundle args = new Bundle();
        args.putString(ContentFragment.mKeyPayParams, params);
        args.putString(ContentFragment.mKeyPayPrice, price);
        args.putString(ContentFragment.mKeyPayAlipayId, alipayId);
        args.putString(ContentFragment.mKeyPayOrderId, orderId);
        args.putString(ContentFragment.mKeyPayAccount, account);
        return args;
    }

    @Override
    public void showFinalPay(String params, String price, String alipayId, String orderId, String account) {
        show("fragments.horizontal.PayFragment", "fragments.vertical.VPayFragment", payArgs(params, price, alipayId, orderId, account), LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAuthZhiFuBaoPage(String params, String price, String alipayId, String orderId, String account) {
        show("fragments.horizontal.AuthZhiFuBaoFragment", "fragments.vertical.VAuthZhiFuBaoFragment", payArgs(params, price, alipayId, orderId, account), LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAuthTaoBaoPage(Bundle bundle, int type) {
        // the login page goes on with this action once the user is in
        typeAddBagOrBuy = type;
        // The caller's bundle is used as is and gets the type written into it; it is not copied.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putInt(ContentFragment.mType, type);
        show("fragments.horizontal.HLoginFragment", "fragments.vertical.VLoginFragment", args, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type) {
        Bundle args = new Bundle();
        args.putString(ContentFragment.mItemId, itemId);
        args.putInt(ContentFragment.mQuantity, quantity);
        args.putString(ContentFragment.mSkuId, skuId);
        args.putString(ContentFragment.mExParams, exParams);
        showAuthTaoBaoPage(args, type);
    }

    @Override
    public void showReDirectDialog() {
        show("fragments.horizontal.ReDirectFragment", "fragments.vertical.VReDirectFragment", null, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showCoupons(String sellerId, boolean isVertical) {
        showCoupons(sellerId, isVertical, null);
    }

    @Override
    public void showCoupons(String sellerId, boolean isVertical, String bizCode) {
        Bundle args = new Bundle();
        args.putString(ContentFragment.mSellerId, sellerId);
        args.putString("bizcode", bizCode);
        show("fragments.horizontal.ApplyCouponFragment", "fragments.vertical.VApplyCouponFragment", args, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showAgreementDialog() {
        show("fragments.AgreementFragment", "fragments.AgreementFragment", null, LaunchMode.SINGLE_TOP);
    }

    @Override
    public void showLive(String videoId, Map<String, String> extra) {
        Bundle args = new Bundle();
        args.putString("LIVE_ID_KEY", videoId); // BaseLiveFragment.LIVE_ID_KEY
        if (extra != null) {
            args.putSerializable("LIVE_UT_PARAMS", // BaseLiveFragment.LIVE_UTPARAMS_KEY
                     extra instanceof Serializable ? (Serializable) extra : new HashMap<>(extra));
        }
        // The live page is the vertical class in both orientations.
        show("fragments.vertical.VLiveFragment", "fragments.vertical.VLiveFragment", args, LaunchMode.SINGLE_INSTANCE);
    }

    @Override
    public void showTvGame(String gameId) {
        showTvGame(gameId, null);
    }

    /**
     * Games are the full-screen game module's: the panel closes and hands the game id on to its
     * activity; false when that module is not in this program.
     */
    @Override
    public boolean showTvGame(String gameId, String preDrawToken) {
        // The panel closes first and, if it was showing, the listener gets onDismiss(false).
        disappear(false);
        return GarvoTraSDKUri.showGarvoTraGame(mContext, gameId, null);
    }

    @Override
    public long showMessage(int type, String message) {
        return mFragmentManager.showMessage(type, message);
    }

    /**
     * Goes back to the newest page of the given kind, removing those above it; false when the
     * stack has none.
     */
    private boolean backTo(Class<?> kind, String... simpleNames) {
        List<ContentFragment> pages = mFragmentManager.getContentFragments();
        // Searches from the top of the stack, so the newest matching page wins.
        for (int i = pages.size() - 1; i >= 0; i--) {
            ContentFragment page = pages.get(i);
            // A page matches by type or by simple class name; with a null type only the names
            // count.
            boolean match = kind != null && kind.isInstance(page);
            for (String name : simpleNames) {
                match |= name.equals(page.getClass().getSimpleName());
            }
            if (match) {
                mFragmentManager.switchToShow(page, LaunchMode.SINGLE_TASK, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean backToGoodListPage() {
        return backTo(BaseADVFragment.class);
    }

    @Override
    public boolean backToGoodDetailPage() {
        return backTo(BaseDetailFragment.class);
    }

    @Override
    public boolean backToGoodSkuPage() {
        // SKU pages are matched by name, the horizontal and the vertical class alike.
        return backTo(null, "SkuFragment", "VSkuFragment");
    }

    // ---------------------------------------------------------------- cart

    @Override
    public void businessAddBag(String itemId, int quantity, String skuId, String exParams) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // Success and failure each show only a message; the page stack is left as it is.
                showMessage(52, null);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                showMessage(53, TextUtils.isEmpty(networkResponse.errorMsg) ? null : networkResponse.errorMsg);
            }
        }, new RequestAddBag(itemId, quantity, skuId, exParams));
    }

    /**
     * One-key add to bag: the item's detail decides whether the SKU page opens (57) or a
     * message tells that it can't be added.
     */
    @Override
    public void businessOneKeyAddBag(GoodItem goodItem) {
        // goodItem must be non-null, as its getters are called at once.
        itemId = goodItem.getTid();
        sellerId = goodItem.getSellerId();
        shopId = goodItem.getShopId();
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // The same answer is read twice: the open form is kept as skuDetail, and the V6
                // form goes to gotoSkuView.
                skuDetail = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(networkResponse.jsonData);
                OneKeyAddBagGotoSkuViewUtils.getInstance().gotoSkuView(
                        TaoBaoDetailV6Resolve.resolveV6(networkResponse.jsonData), ZalriRiaImp.this);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // A failed request hands gotoSkuView null in place of a parsed detail.
                OneKeyAddBagGotoSkuViewUtils.getInstance().gotoSkuView(null, ZalriRiaImp.this);
            }
        }, new OpenDetailRequest(goodItem.getTid()));
    }
}
