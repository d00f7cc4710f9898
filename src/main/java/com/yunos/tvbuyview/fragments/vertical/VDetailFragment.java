/*
 * Fragment that shows a product detail page in a vertical layout: a swipeable image banner, title,
 * prices, extra info rows, a bottom row of buy, add-to-bag, pre-sale and app-detail buttons, a
 * login area, and a coupon list below that is reached by scrolling. The host pushes data in
 * through the overridden show and set methods, which mostly update views and the buttons' enabled
 * and focus state, while button actions and dialogs are forwarded to the InnerDirectAction held in
 * mAction. Focus is the main shared state: the button focus listeners record the last bottom
 * button in lastDetailFocusView, the login area uses that record to leave only that button
 * focusable, onPause saves lastFocusView for onResume, and a key filter installed on resume
 * switches between the detail and coupon views with a 150 ms scroll. onCreateView must run before
 * any show or set method, because they all touch views bound there.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.SilentInstallGarvoTraAPkUtil;
import com.zalriria.common.util.ZalriRiaInfo;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.zalriria.common.widget.autofit.AutoFitTextView;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.view.BannerSwitch;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseDetailFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.FragmentViewGroup;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.ApplyCouponView;
import com.yunos.tvbuyview.widget.DetailExtendsView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.VDetailLinearLayoutLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class VDetailFragment extends BaseDetailFragment {

    private static final String TAG = "VDetailFragment";
    /**
     * Cap on banner images when CommonConstans.getReduceExperience() is true; setImage cuts a
     * longer list down to its first two entries.
     */
    private final int lowDevicesMaxGoodsImage = 2;

    private TextView tvshopName;
    private TextView tvDetailItemTitle;
    private ImageView ivDetailSellOut;
    private TextView tvDetailItemPrice;
    private LinearLayout llDetailButton;
    private TextView tvApkDetailTip;

    private View viewDetailFloat;
    private View vLogo;
    private View line1;
    private View line2;
    /**
     * Five banner image slots bound in onCreateView; setImage fills them in order and removes the
     * unused ones from the banner.
     */
    private RecycleBitmapImageView[] iconS;

    private VDetailLinearLayoutLayout rootView;
    private TextView tvBuy;
    private TextView tvAddBag;
    private TextView btnPersale;
    private TextView tvApkDetail;
    private AutoFitTextView tvDetailItemSell;
    private AutoFitTextView tvLastPriceTip;
    private TextView tvDetailItemOriginPrice;
    private BannerSwitch zalriRiaGoodDetailBanner;

    /**
     * Set by showCoupon and read by the key filter: DPAD_DOWN from a bottom button opens the
     * coupon list only while this is true. It is forced to false while the item is shown as sold
     * out.
     */
    private boolean hasCoupon = false;
    /**
     * True while either scroll animation runs, from the start of showApplyCouponView or
     * showDetailView until its onAnimationEnd; exposed through isScrollIng().
     */
    private boolean isScrollIng = false;
    /**
     * Records which of the two scroll positions is current: false after showApplyCouponView, true
     * after showDetailView.
     */
    private boolean isShowDetailView = true;
    public DetailExtendsView detailExtendsView;

    private ImageView imgBottomCoupon;
    private ApplyCouponView applyCouponView;
    private String sellerId;
    /**
     * Countdown for JUHUASUAN items that have started; timer3 plays the same role for QIANGOU
     * items. Each is cancelled before it is replaced, and both are cancelled in onDestroyView.
     */
    private EndTimer timer;
    private EndTimer timer3;

    private TextView tvInstallApkTip;
    /**
     * Created on the first call to showInstallApkTip and reused for every later hide post.
     */
    private Handler tvInstallApkTipHandle;

    private LinearLayout llUserInfo;
    private RoundImageView ivProfilePhoto;
    private RelativeLayout rlDetailLogin;
    private RelativeLayout rlDetail;

    /**
     * Whole-fragment focus saved in onPause and restored in onResume if that view is still
     * visible. lastDetailFocusView instead tracks the bottom button or detail view to return to
     * from the login area or the coupon list.
     */
    private View lastFocusView;
    private View lastDetailFocusView;

    private String LIVE_DETAIL_TAG = "LIVE_DETAIL_TAG";

    /**
     * On touch devices hasFocus is forced to true, so the buy button is always drawn in its
     * focused style and the row gets the touch background. When focused it records itself as the
     * button to return to, re-enables the buttons, picks its background by whether the app-detail
     * button is visible, and hides both dividers.
     */
    private View.OnFocusChangeListener onBuyFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
                if (DeviceUtil.isTouch(mContext)) {
                    hasFocus = true;
                    llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button_focus_touch);
                }

            if (hasFocus) {
                lastDetailFocusView = tvBuy;
                changeButtonState(true);
                tvBuy.setTextColor(mContext.getResources().getColor(
                        R.color.colorWhite));

                if (tvApkDetail.getVisibility() == View.VISIBLE) {
                    tvBuy.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.garvotra_detail_v_buy_bg));
                } else {
                    tvBuy.setBackgroundDrawable(mContext
                            .getResources()
                            .getDrawable(
                                    R.drawable.garvotra_detail_apply_coupon_focus));
                }
                line2.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);

            } else {
                tvBuy.setTextColor(mContext.getResources().getColor(
                        R.color.color99bbdd));
                tvBuy.setBackgroundDrawable(null);
            }
        }

    };

    /**
     * Touch devices never draw the add-bag button as focused. When focused it records itself and
     * re-enables the buttons, and it hides line1; line2 is shown only while the app-detail button
     * is visible.
     */
    private View.OnFocusChangeListener onAddBagFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (DeviceUtil.isTouch(mContext)) {
                hasFocus = false;
            }
            if (hasFocus) {
                lastDetailFocusView = tvAddBag;
                changeButtonState(true);
                tvAddBag.setTextColor(mContext.getResources().getColor(
                        R.color.colorWhite));
                tvAddBag.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.garvotra_icon_detail_addbag_focus));
                line1.setVisibility(View.INVISIBLE);
                if (tvApkDetail.getVisibility() == View.VISIBLE) {
                    line2.setVisibility(View.VISIBLE);
                }
            } else {
                tvAddBag.setTextColor(mContext.getResources().getColor(
                        R.color.color99bbdd));
                tvAddBag.setBackgroundDrawable(null);
            }
        }
    };

    /**
     * Unlike the other bottom-button listeners this one has no touch override, so on touch devices
     * the pre-sale button still switches to its focused style.
     */
    private View.OnFocusChangeListener onBtnPersaleFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastDetailFocusView = btnPersale;
                changeButtonState(true);
                btnPersale.setTextColor(mContext.getResources().getColor(
                        R.color.colorWhite));
                btnPersale
                        .setBackgroundDrawable(mContext
                                .getResources()
                                .getDrawable(
                                        R.drawable.garvotra_detail_apply_coupon_focus));

            } else {
                btnPersale.setTextColor(mContext.getResources().getColor(
                        R.color.color99bbdd));
                btnPersale.setBackgroundDrawable(null);
            }
        }
    };

    /**
     * While focused, the app-detail button also shows tvApkDetailTip and hides it again on focus
     * loss; touch devices never take the focused branch. line1 is shown only while the buy button
     * is visible.
     */
    private View.OnFocusChangeListener onApkDetailFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (DeviceUtil.isTouch(mContext)) {
                hasFocus = false;
            }
            if (hasFocus) {
                lastDetailFocusView = tvApkDetail;
                changeButtonState(true);
                tvApkDetailTip.setVisibility(View.VISIBLE);
                tvApkDetail.setTextColor(mContext.getResources().getColor(
                        R.color.colorWhite));
                tvApkDetail
                        .setBackgroundDrawable(mContext
                                .getResources()
                                .getDrawable(
                                        R.drawable.garvotra_detail_apply_coupon_focus));
                if (tvBuy.getVisibility() == View.VISIBLE) {
                    line1.setVisibility(View.VISIBLE);
                }
                line2.setVisibility(View.INVISIBLE);
            } else {
                tvApkDetailTip.setVisibility(View.GONE);
                tvApkDetail.setTextColor(mContext.getResources().getColor(
                        R.color.color99bbdd));
                tvApkDetail.setBackgroundDrawable(null);
            }
        }
    };

    /**
     * When the login button gains focus, the other bottom buttons are made unfocusable so that
     * focus leaving the login area can only land on the one recorded in lastDetailFocusView; with
     * no record nothing changes. Gaining and losing focus both refresh the dividers and the row
     * background.
     */
    private View.OnFocusChangeListener OnLoginFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (lastDetailFocusView != null) {
                    setLastBottomBtnFocusable();
                }
            }
            setBottomBtnsUI(hasFocus);
        }
    };

    /**
     * Same focus hand-back as the login button listener. While the user info area is focused the
     * photo is hidden and the nick view shows a white logout label; on focus loss the photo and
     * nick name return in grey, with a logout prefix before the name on touch devices.
     */
    private View.OnFocusChangeListener llUserInfoFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (lastDetailFocusView != null) {
                    setLastBottomBtnFocusable();
                }
                ivProfilePhoto.setVisibility(View.GONE);
                zalriRiaNick.setText("退出账号");
                zalriRiaNick.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ivProfilePhoto.setVisibility(View.VISIBLE);
                if (DeviceUtil.isTouch(mContext)) {
                    zalriRiaNick.setText("退出  " + UserManager.getNickName());
                } else {
                    zalriRiaNick.setText(UserManager.getNickName());
                }
                zalriRiaNick.setTextColor(Color.parseColor("#8899bb"));
            }
            setBottomBtnsUI(hasFocus);
        }
    };

    /**
     * Turns off focus on the three buttons other than the recorded one; it never turns focus back
     * on, so the recorded button keeps whatever focusable state it already had. A null or
     * unmatched record changes nothing. resetNextIds then reinstalls the buy button's right-key
     * rule.
     */
    private void setLastBottomBtnFocusable() {
        if (lastDetailFocusView == tvBuy) {
            tvAddBag.setFocusable(false);
            tvApkDetail.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == tvAddBag) {
            tvBuy.setFocusable(false);
            tvApkDetail.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == tvApkDetail) {
            tvBuy.setFocusable(false);
            tvAddBag.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == btnPersale) {
            tvBuy.setFocusable(false);
            tvAddBag.setFocusable(false);
            tvApkDetail.setFocusable(false);
        }
        resetNextIds();
    }

    /**
     * Opens the item link from the "key_item_link" argument when ZalriRiaInfo.isExist reports the
     * app present; otherwise it either starts a silent install with a short tip or falls back to
     * the store URI. Expects the fragment arguments to be set, since both "desktopType" and the
     * link are read from them.
     */
    private View.OnClickListener tvApkDetailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = getArguments();
            String desktopType = bundle.getString("desktopType");
            TvBuyUT.utDetailApkDetailClick(desktopType);
            if (ZalriRiaInfo.isExist(mContext)) {
                String uri = bundle.getString("key_item_link");
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } else {
                // If ZalriRia is not installed and silent install is off, this opens the store URI
                // when one is set; with no URI the click does nothing.
                if (CommonConstans.isSilentInstallApk) {
                    showInstallApkTip();
                    SilentInstallGarvoTraAPkUtil.getInstance().getSilentInstallGarvoTraAPkListener()
                            .needInstallGarvoTraAPk();
                } else {
                    if (!TextUtils.isEmpty(CommonConstans.garvoTraAppStoreUri)) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(CommonConstans.garvoTraAppStoreUri));
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Shows the install tip and hides it one second later through the reused Handler, which posts
     * to the thread that created it.
     */
    private void showInstallApkTip() {
        tvInstallApkTip.setVisibility(View.VISIBLE);
        if (tvInstallApkTipHandle == null) {
            tvInstallApkTipHandle = new Handler();
        }
        tvInstallApkTipHandle.postDelayed(new Runnable() {

            @Override
            public void run() {
                tvInstallApkTip.setVisibility(View.GONE);

            }
        }, 1000);
    }

    /**
     * Shared by the login and user info focus listeners. On gaining focus each divider is shown
     * where its neighbouring button is visible and the row gets its plain background; on losing
     * focus the row gets the focused background only if findFocus shows focus has moved into one
     * of its buttons.
     */
    private void setBottomBtnsUI(boolean hasFocus) {
        if (hasFocus) {
            if (tvBuy.getVisibility() == View.VISIBLE) {
                line1.setVisibility(View.VISIBLE);
            }
            if (tvApkDetail.getVisibility() == View.VISIBLE) {
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.INVISIBLE);
            }
            llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button);
        } else {
            final boolean focusInDetailBtn = llDetailButton.findFocus() != null? true:false;
            if(focusInDetailBtn){
                llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button_focus);
            } else {
                llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button);
            }
        }

        // Padding is set again after each background change, because setting a background whose
        // drawable has padding replaces the view's own padding; dp_4 is applied on all four sides.
        final Context context = llDetailButton.getContext();
        final int pixelPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        llDetailButton.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
    }

    /**
     * Stores the action and context directly on the new instance; onCreateView reads both, so
     * instances must come from here rather than from the bare constructor.
     */
    public static VDetailFragment newInstance(Context context,
                                              InnerDirectAction garvotraAction) {
        VDetailFragment f = new VDetailFragment();
        f.mAction = garvotraAction;
        f.mContext = context;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (VDetailLinearLayoutLayout) inflater.inflate(
                R.layout.layout_vertical_detail, container, false);

        rlDetail = (RelativeLayout) rootView.findViewById(R.id.rl_detail);
        // Runs after layout so that rlDetail has a measured height. If the detail area is more
        // than 10 px shorter than the screen, it is stretched to the full screen height: with a
        // 1080 px screen a 900 px area becomes 1080, while a 1075 px area is left as it is.
        rlDetail.post(new Runnable() {
            @Override
            public void run() {
                if(rlDetail != null) {
                    rlDetail.getWidth();
                    int rlHeight = rlDetail.getHeight();
                    final DisplayMetrics displayMetrics = rlDetail.getContext()
                            .getResources().getDisplayMetrics();
                    int screenHeight = displayMetrics.heightPixels;

                    if(rlHeight < (screenHeight - 10)) {
                        android.view.ViewGroup.LayoutParams lp = rlDetail.getLayoutParams();
                        lp.height = screenHeight;
                        rlDetail.setLayoutParams(lp);
                    }
                }

            }
        });

        imgBottomCoupon = (ImageView) rootView
                .findViewById(R.id.img_bottom_coupon);
        applyCouponView = (ApplyCouponView) rootView
                .findViewById(R.id.apply_coupon_view);
        // The coupon list starts unfocusable so that D-pad navigation stays on the detail view;
        // showApplyCouponView makes its items focusable and showDetailView turns that off again.
        applyCouponView.setItemFocusable(false);
        applyCouponView.setIsInnerView(true);

        rlDetailLogin = (RelativeLayout) rootView.findViewById(R.id.rl_detail_login);
        llUserInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        ivProfilePhoto = (RoundImageView) rootView.findViewById(R.id.iv_profile_photo);

        tvshopName = (TextView) rootView.findViewById(R.id.txt_shop_name);
        tvDetailItemTitle = (TextView) rootView
                .findViewById(R.id.tv_detail_item_title);
        ivDetailSellOut = (ImageView) rootView.findViewById(R.id.iv_detail_sell_out);
        tvDetailItemPrice = (TextView) rootView
                .findViewById(R.id.tv_detail_item_price);

        llDetailButton = (LinearLayout) rootView.findViewById(R.id.ll_normal_detail_button);

        tvDetailItemOriginPrice = (TextView) rootView
                .findViewById(R.id.tv_detail_item_origin_price);
        tvDetailItemSell = (AutoFitTextView) rootView
                .findViewById(R.id.tv_detail_item_sell);
        tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
        tvAddBag = (TextView) rootView.findViewById(R.id.tv_addbag);
        tvApkDetail = (TextView) rootView.findViewById(R.id.tv_apk_detail);
        detailExtendsView = (DetailExtendsView) rootView
                .findViewById(R.id.ll_v_extend);
        detailExtendsView.setVertical(true);
        // On touch devices where SdkDelegateConfig resolves the "tmao5inch" resource, the extra
        // info rows are hidden entirely.
        if (DeviceUtil.isTouch(mContext)
                && SdkDelegateConfig.getResourceId(
                        "tmao5inch", String.class) != null) {
            detailExtendsView.setVisibility(View.GONE);
        }
        btnPersale = (TextView) rootView.findViewById(R.id.btn_buy_pre_sale);
        tvLastPriceTip = (AutoFitTextView) rootView
                .findViewById(R.id.tv_last_price_tip);
        vLogo = rootView.findViewById(R.id.tv_taobao_resize_icon);
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        viewDetailFloat = rootView.findViewById(R.id.view_detail_float);
        tvApkDetailTip = (TextView) rootView.findViewById(R.id.tv_apk_detail_tip);
        tvInstallApkTip = (TextView) rootView
                .findViewById(R.id.tv_install_apk_tip);
        zalriRiaGoodDetailBanner = (BannerSwitch) rootView
                .findViewById(R.id.tv_taobao_good_detail_banner);
        if (DeviceUtil.isTouch(mContext)) {
            zalriRiaGoodDetailBanner.setEnableTouchScroll(true);
        }

        iconS = new RecycleBitmapImageView[5];
        iconS[0] = (RecycleBitmapImageView) rootView
                .findViewById(R.id.iv_detail_item_pic);
        iconS[1] = (RecycleBitmapImageView) rootView
                .findViewById(R.id.iv_detail_item_pic1);
        iconS[2] = (RecycleBitmapImageView) rootView
                .findViewById(R.id.iv_detail_item_pic2);
        iconS[3] = (RecycleBitmapImageView) rootView
                .findViewById(R.id.iv_detail_item_pic3);
        iconS[4] = (RecycleBitmapImageView) rootView
                .findViewById(R.id.iv_detail_item_pic4);

        // The default logo is chosen by UTAnalyUtils.Type; any other type leaves it null when
        // loadLogoImage is called.
        String defaultLogo = null;
        if (UTAnalyUtils.Type.equals("zalriria")) {
            defaultLogo = CommonConstans.buyVLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            defaultLogo = CommonConstans.searchVLogo;
        }

        loadLogoImage(vLogo, defaultLogo);
        // The login row is sized from mAction.getDisplayPixel(): its side margins are 4 percent
        // each, so a display value of 400 gives 16 px a side, and its height is dp_40 with a dp_4
        // bottom margin.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (mContext.getResources().getDimension(R.dimen.dp_40)));
        int margin = (int) (mAction.getDisplayPixel() * 0.04);
        topParams.leftMargin = margin;
        topParams.rightMargin = margin;
        topParams.bottomMargin = (int) (mContext.getResources().getDimension(
                R.dimen.dp_4));
        rlDetailLogin.setLayoutParams(topParams);
        // The root's first child is set to the full display width, and the content area gets 3.5
        // percent side padding, which is 14 px for a display value of 400.
        ViewGroup.LayoutParams layoutOut = rootView.getChildAt(0).getLayoutParams();
        layoutOut.width = mAction.getDisplayPixel();
        View tvDetailContentLayout = rootView
                .findViewById(R.id.tv_detail_content_layout);
        int pix = (int) (mAction.getDisplayPixel() * 0.035);
        tvDetailContentLayout.setPadding(pix, 0, pix, 0);

        int picWidth = (int) (mAction.getDisplayPixel() * 0.9);

        RelativeLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams layoutParams2 = viewDetailFloat.getLayoutParams();
        int maxHeight = mAction.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dp_228);
        // The banner height is 90% of the display pixel width, capped at dp_228, so that on a
        // 540dp-tall TV the extends rows have room between the price and the buttons. The float
        // view takes the leftover width. For example, with a display of 400 and dp_228 at 456 px,
        // picWidth is 360, so the banner is 360 tall and the float is 40 wide and 360 tall. In the
        // capped branch the float height is left unchanged, and two banner widths are subtracted
        // when the display fits them.
        if (picWidth < maxHeight) {
            layoutParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner
                    .getLayoutParams();
            layoutParams.height = picWidth;
            layoutParams2.width = mAction.getDisplayPixel() - picWidth;
            layoutParams2.height = picWidth;
        } else {
            layoutParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner
                    .getLayoutParams();
            layoutParams.height = maxHeight;
            // With a display value of 1000 and maxHeight 456, 1000 is not below 912, so the float
            // is 1000 minus 912, 88 px wide; with a display value of 600 the float is 600 minus
            // 456, 144 px wide.
            if (mAction.getDisplayPixel() < maxHeight * 2) {
                layoutParams2.width = mAction.getDisplayPixel() - maxHeight;
            } else {
                layoutParams2.width = mAction.getDisplayPixel() - maxHeight * 2;
            }

        }

        TvBuyLog.d(TAG, "picWidth : " + mAction.getDisplayPixel());

        zalriRiaGoodDetailBanner.setLayoutParams(layoutParams);

        zalriRiaGoodDetailBanner.cancelBanner();
        // onAddBagClickListener and onBuyOnClickListener are inherited; the app-detail click
        // listener is attached only in showApkDetailBtn, and the pre-sale click listener only in
        // setPreSaleData.
        tvAddBag.setOnClickListener(onAddBagClickListener);
        tvAddBag.setOnFocusChangeListener(onAddBagFocusChangeListener);
        tvBuy.setOnClickListener(onBuyOnClickListener);
        tvApkDetail.setOnFocusChangeListener(onApkDetailFocusChangeListener);
        btnPersale.setOnFocusChangeListener(onBtnPersaleFocusChangeListener);
        tvBuy.setOnFocusChangeListener(onBuyFocusChangeListener);
        garvoTraLoginOutButton = (LoginOutButton) rootView
                .findViewById(R.id.btn_detail_login);
        garvoTraLoginOutButton.setOnFocusChangeListener(OnLoginFocusChangeListener);
        llUserInfo.setOnFocusChangeListener(llUserInfoFocusChangeListener);
        zalriRiaNick = (TextView) rootView.findViewById(R.id.tv_detail_nick);
        garvoTraLoginOutButton.setOnClickListener(listener);
        llUserInfo.setOnClickListener(listener);
        // Listener kept in the inherited endTimerListener field. Each countDownSpan becomes the
        // buy button text, with null or empty spans ignored, and finish sets the text size back to
        // sp_26 after notOnSale had shrunk it to sp_16.
        endTimerListener = new EndTimerListener() {

            @Override
            public void finish() {
                tvBuy.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimension(R.dimen.sp_26));
            }

            @Override
            public void countDownSpan(SpannableString countDown) {
                if (countDown != null && countDown.length() > 0) {
                    tvBuy.setText(countDown);
                }
            }
        };

        // Runs after layout so the add-bag width is known: below dp_104 the label is split over
        // two lines. On touch devices a comma-separated list of add-to-bag phrases is also set as
        // its content description.
        tvDetailContentLayout.post(new Runnable() {

            @Override
            public void run() {
                if(tvAddBag != null) {
                    final int width = tvAddBag.getWidth();
                    if (width < mContext.getResources().getDimension(
                            R.dimen.dp_104)) {
                        tvAddBag.setText("一键\n加购");
                    } else {
                        tvAddBag.setText("一键加购");
                    }
                    if(isTouch()) {
                        StringBuilder addBagContentDescription = new StringBuilder();
                        addBagContentDescription.append("加购,");
                        addBagContentDescription.append("我要加购,");
                        addBagContentDescription.append("帮我加购,");
                        addBagContentDescription.append("一键加购,");
                        tvAddBag.setContentDescription(addBagContentDescription.toString());
                    }
                }
            }
        });
        // Touch TV support makes the root clickable and focusable in touch mode and hands this
        // fragment to the root layout.
        if ((mAction.isSupportTouchTV())) {
            setSupportTouchTv();
        }
        // Called here for the initial right-key rule and again each time setLastBottomBtnFocusable
        // runs.
        resetNextIds();

        // When TkDelegate.isVideo() is true, a safe id is requested at view creation;
        // getPageProperties reports it only once the callback has stored it.
        if (TkDelegate.isVideo()) {
            taokeAnalysis();
        }

        // The base onCreateView is called only for its side effects; the view returned is the root
        // passed through loadViewWithAnimation.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(rootView);
    }

    private boolean isTouch() {
        return DeviceUtil.isTouch(mContext);
    }

    /**
     * Filled asynchronously by the TkDelegate callback in taokeAnalysis and null until that
     * callback runs.
     */
    String safeId;
    /**
     * 操作淘客
     */
    private void taokeAnalysis() {
        // Builds the request from the item, seller and shop ids, each added only when non-empty,
        // plus "km" as "1" or "0". The map goes through TkDelegate.setBizCode before "type" is set
        // to "item", and is then sent to getTkSafeId. Without mAction nothing is requested.
        if (mAction != null) {
            HashMap<String, String> p = new HashMap<String, String>();
            if (!TextUtils.isEmpty(mAction.getItemId())) {
                p.put("tid", mAction.getItemId());
            }
            if (!TextUtils.isEmpty(mAction.getSellerId())) {
                p.put("sellerId", mAction.getSellerId());
            }
            if (!TextUtils.isEmpty(mAction.getShopId())) {
                p.put("shopId", mAction.getShopId());
            }
            p.put("km", TkDelegate.isKm()?"1":"0");

            TkDelegate.setBizCode(p);
            p.put("type", "item");
            TvBuyLog.d("tao__ke", "taokeAnalysis  p:" + p);
            SdkDelegateConfig.getTkDelegate().getTkSafeId(p,
                    new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String retdata) {
                    TvBuyLog.d("tao__ke", "on safeId:" + retdata);
                    safeId = retdata;
                }
            });
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds "tksafeid" to the base page properties only once a non-empty safe id has arrived;
        // before that the base map is returned unchanged.
        Map<String, String> props = super.getPageProperties();
        if(!TextUtils.isEmpty(safeId)) {
            props.put("tksafeid", safeId);
        }
        return props;
    }

    private void resetNextIds() {
        // Only when IS_VIDEO_SDk is set: the buy button consumes DPAD_RIGHT while the app-detail
        // button is hidden or unfocusable, so right presses do not move focus; every other key
        // passes through. Each call installs a fresh listener over the previous one.
        if (IS_VIDEO_SDk)
            tvBuy.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (tvApkDetail.getVisibility() != View.VISIBLE
                                || !tvApkDetail.isFocusable()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
    }

    private void setSupportTouchTv() {
        rootView.setClickable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        rlDetail.setClickable(true);
        rootView.setVDetailFragment(VDetailFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The detail area and the coupon view are both given the content group's height when it is
        // known; if the content group has not been laid out yet, only the coupon view is sized,
        // from the parent's height, and the detail area keeps its own.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) rlDetail.getLayoutParams();
        if(getFragmentViewGroup().getContentGroup().getHeight() > 0) {
            layoutParams.height = getFragmentViewGroup().getContentGroup().getHeight();
            ViewGroup.LayoutParams layoutParams2 = applyCouponView.getLayoutParams();
            layoutParams2.height = getFragmentViewGroup().getContentGroup().getHeight();
        } else {
            ViewGroup.LayoutParams layoutParams2 = applyCouponView.getLayoutParams();
            if(getFragmentViewGroup().getParent() instanceof View) {
                layoutParams2.height = ((View) getFragmentViewGroup().getParent()).getHeight();
            }
        }

        applyCouponView.setDisplayWidth(mAction.getDisplayPixel());
        applyCouponView.setGarvotraAction(mAction);
    }

    /**
     * True when the coupon list holds focus but has no coupons; DPAD_UP then returns to the detail
     * view.
     */
    private boolean isFocusApplyCouponEmpty() {
        return applyCouponView.hasFocus() && applyCouponView.isEmpty();
    }

    /**
     * True when the coupon list holds focus with its last selection at position 0; DPAD_UP there
     * also returns to the detail view.
     */
    private boolean isFocusApplyCouponLastItem() {
        return applyCouponView.hasFocus() && applyCouponView.getLastSelectPosition() == 0;
    }

    /**
     * True when any of the four bottom buttons holds focus; DPAD_DOWN opens the coupon list only
     * then.
     */
    private boolean isFocusDetailBottomBtns() {
        return tvBuy.isFocused() || btnPersale.isFocused()
                || tvAddBag.isFocused() || tvApkDetail.isFocused();
    }

    @Override
    public void focusAfterLogout() {
        // Makes the login button visible and, in a posted runnable, gives it focus only if nothing
        // inside the root holds focus by then.
        garvoTraLoginOutButton.setVisibility(View.VISIBLE);
        garvoTraLoginOutButton.post(new Runnable() {
            @Override
            public void run() {
                View focusView = rootView.findFocus();
                if (focusView == null) {
                    garvoTraLoginOutButton.requestFocus();
                }
            }
        });
    }

    /**
     * Left empty; teardown is done in onDestroyView.
     */
    @Override
    public void destroyView() {
    }

    @Override
    public void onResume() {
        super.onResume();

        setDispatchKeyEventLister();

        // Focus is restored in this order: the saved view if still visible, then buy, pre-sale or
        // login. A visible sold-out image afterwards reapplies the sold-out state, which undoes
        // the changeButtonState(true) made here.
        changeButtonState(true);
        if (lastFocusView != null && lastFocusView.getVisibility() == View.VISIBLE) {
            lastFocusView.requestFocus();
        } else {
            if (tvBuy.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
                tvBuy.requestFocus();
            } else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
                btnPersale.requestFocus();
            } else if(garvoTraLoginOutButton != null){
                garvoTraLoginOutButton.requestFocus();
            }

            // Runs even after the fallback above, so it can move focus again: type code 55 moves
            // focus to add-bag, and other codes prefer the buy button when the row is visible.
            // Both focus listeners are called directly so the two buttons' styles agree with the
            // chosen target.
            switch (mAction.getTypeAddBagOrBuy()) {
            case 55:
                tvAddBag.requestFocus();
                onAddBagFocusChangeListener.onFocusChange(tvAddBag, true);
                onBuyFocusChangeListener.onFocusChange(tvBuy, false);
                break;
            default:
                if(llDetailButton.getVisibility() == View.VISIBLE && tvBuy.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
                    tvBuy.requestFocus();
                    onAddBagFocusChangeListener.onFocusChange(tvAddBag, false);
                    onBuyFocusChangeListener.onFocusChange(tvBuy, true);
                } else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
                    btnPersale.requestFocus();
                }
                break;
            }
        }

        if (ivDetailSellOut.getVisibility() == View.VISIBLE) {
            showSellOutState();
        }
        if (detailExtendsView != null) {
            detailExtendsView.showSfHdetailExtends();
        }

    }


    /**
     * Two-stage key filter: all keys are consumed at first, then after 100 ms the real filter
     * replaces it unless the Activity context is finishing. The real filter acts only on
     * ACTION_DOWN: DPAD_UP at position 0 or on an empty coupon list scrolls back to the detail
     * view, and DPAD_DOWN from a bottom button scrolls to the coupon list while hasCoupon is true;
     * everything else returns false.
     */
    private void setDispatchKeyEventLister() {

        getFragmentViewGroup().setDispatchKeyEventLister(new FragmentViewGroup.dispatchKeyEventLister() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return true;
            }
        });

        final Handler sHandler = new Handler();
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-Activity context never counts as finishing, so the real filter is still
                // installed for it.
                if(!(mContext instanceof Activity) || !((Activity)mContext).isFinishing()) {
                    getFragmentViewGroup().setDispatchKeyEventLister(new FragmentViewGroup.dispatchKeyEventLister() {
                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                                        && (isFocusApplyCouponLastItem() || isFocusApplyCouponEmpty())) {
                                    showDetailView();
                                    return true;
                                } else if (hasCoupon
                                        && event.getAction() == KeyEvent.ACTION_DOWN
                                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    if (isFocusDetailBottomBtns()) {
                                        showApplyCouponView();
                                        return true;

                                    }

                                }
                            }

                            return false;
                        }
                    });
                }
            }
        }, 100L);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null) {
            // Saves whatever holds focus so onResume can return to it.
            lastFocusView = rootView.findFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TvBuyLog.v(TAG, " v detail onStop ");
        if (detailExtendsView != null) {
            detailExtendsView.hideSfHdetailExtends();
        }
        // The key filter is removed here and installed again on the next onResume.
        getFragmentViewGroup().setDispatchKeyEventLister(null);
    }

    @Override
    public void setImage(List<String> images) {
        if (images != null) {

            // With reduced experience the list is cut to two images and 360x360 versions are
            // requested; otherwise 640x640 versions are used. A failed load falls back to
            // displaying the 560x560 version in the same slot. Empty entries are skipped but still
            // use up their slot.
            if(CommonConstans.getReduceExperience() && images.size() > lowDevicesMaxGoodsImage){
                images = images.subList(0,lowDevicesMaxGoodsImage);
            }

            int index;
            for (index = 0; images != null && index < images.size()
                    && index < iconS.length; index++) {
                final String image = images.get(index);
                TvBuyLog.v(TAG,"image = " +image);
                final ImageView imageView = iconS[index];
                if (!TextUtils.isEmpty(image) && mContext != null) {

                    String newImageUrl;
                    if(CommonConstans.getReduceExperience()) {
                        newImageUrl = image + "_360x360.jpg";
                    } else {
                        newImageUrl = image + "_640x640.jpg";
                    }
                    ImageLoaderManager.getImageLoaderManager(mContext).loadImage(
                            newImageUrl, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    if(imageView != null) {
                                        imageView
                                                .setImageResource(R.drawable.garvotra_icon_detail_item_pic);
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    TvBuyLog.i(TAG,
                                            "onLoadingFailed reason:"
                                                    + failReason);
                                    if (imageView != null) {
                                        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(image + "_560x560.jpg", imageView);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    TvBuyLog.d(TAG, "loadingComplete ");
                                    if (loadedImage != null && imageView != null) {
                                        imageView.setImageBitmap(loadedImage);
                                        imageView.setBackgroundColor(imageView
                                                .getResources().getColor(
                                                        R.color.colorWhite));
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {
                                    TvBuyLog.i(TAG, "cacelled");
                                    if(imageView != null) {
                                        imageView
                                                .setImageResource(R.drawable.garvotra_icon_detail_item_pic);
                                    }
                                }
                            });
                }
            }

            // Removes the slots past the last index used, but never slot 0: two images leave index
            // at 2 and remove slots 2 to 4, while an empty list leaves index at 0 and removes
            // slots 1 to 4, keeping one placeholder. A null list skips all of this.
            for (int i = index <= 0 ? 1 : index; i < iconS.length; i++) {
                zalriRiaGoodDetailBanner.removeView(iconS[i]);
            }

            if (DeviceUtil.isTouch(mContext)) {
                zalriRiaGoodDetailBanner.resetInitIndex2AllowRightScroll();
            }
        }

    }

    @Override
    public void showCoupon(boolean hasCoupon, String sellerId) {
        // A visible sold-out image overrides the argument: coupons are hidden, hasCoupon is forced
        // to false and sellerId is not stored. Otherwise coupons are requested for the seller, and
        // the bottom coupon image and the list are shown together.
        if (ivDetailSellOut.getVisibility() == View.VISIBLE) {
            this.hasCoupon = false;
            imgBottomCoupon.setVisibility(View.GONE);
            applyCouponView.setVisibility(View.GONE);
        } else {
            this.hasCoupon = hasCoupon;
            this.sellerId = sellerId;
            if (hasCoupon) {
                applyCouponView.requestCoupons(sellerId);
                imgBottomCoupon.setVisibility(View.VISIBLE);
                applyCouponView.setVisibility(View.VISIBLE);
            } else {
                imgBottomCoupon.setVisibility(View.GONE);
                applyCouponView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPostage(String str) {
        // This and the show methods that follow pass their values straight on to
        // detailExtendsView.
        detailExtendsView.setDelivery(str);
    }

    @Override
    public void showTax(String str) {
        detailExtendsView.setTax(str);
    }

    @Override
    public void showWeight(String str) {
        detailExtendsView.setWeight(str);
    }

    @Override
    public void showDeliverTime(String str) {
        detailExtendsView.setDeliverTime(str);
    }

    @Override
    public void showSalesPromotionContents(String title, String content) {
        detailExtendsView.setSalesPromotionContents(title, content);
    }

    @Override
    public void showGoodsCoupons(String text, String content) {
        detailExtendsView.setGoodsCoupons(text, content);
    }

    @Override
    public void showGuarantees(List<String> imgs) {
        detailExtendsView.setGuarantees(imgs);
    }

    @Override
    public void showFeizhuMileage(String title, String promotion, String description) {
    }

    @Override
    public void showExtendsView() {
        // Only registers a callback; the extra rows' animation starts whenever the banner calls
        // startAnimation.
        zalriRiaGoodDetailBanner
                .setSwitchViewCallBack(new BannerSwitch.OnStartTowSwitchCallback() {

                    @Override
                    public void startAnimation() {
                        if (detailExtendsView != null) {
                            detailExtendsView.startAnimation();
                        }
                    }
                });

    }

    @Override
    public void showAllPayPreSaleView() {
        // Full-payment pre-sale keeps the normal button row and hides the deposit button;
        // showPreSaleView is the deposit variant, which hides buy and add-bag instead.
        llDetailButton.setVisibility(View.VISIBLE);
        btnPersale.setVisibility(View.GONE);
        tvLastPriceTip.setVisibility(View.VISIBLE);

    }

    @Override
    public void showPreSaleView() {
        btnPersale.setVisibility(View.VISIBLE);
        tvLastPriceTip.setVisibility(View.VISIBLE);
        tvBuy.setVisibility(View.GONE);
        tvAddBag.setVisibility(View.GONE);
        line1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPreSaleData(DetailDataCenter data) {
        // Shows the last-price tip only when it is non-empty, and buy plus add-bag only for
        // ALLPAYPRESALE. If buying is not supported, the pre-sale button becomes a disabled,
        // unfocusable label showing getTypeTime and focus moves to the login area; otherwise it
        // becomes the deposit button wired to the buy click listener.
        String tipText = data.getLastPriceTip();
        if (!TextUtils.isEmpty(tipText)) {
            tvLastPriceTip.setVisibility(View.VISIBLE);
            tvLastPriceTip.setText(tipText);
        } else {
            tvLastPriceTip.setVisibility(View.GONE);
        }

        if (DetailModleType.ALLPAYPRESALE == data.getDetailModleType()) {
            tvBuy.setVisibility(View.VISIBLE);
            tvAddBag.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            tvBuy.setVisibility(View.GONE);
            tvAddBag.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        if (!data.isSupportBuy()) { // 已经结束
            btnPersale.setVisibility(View.VISIBLE);
            btnPersale.setEnabled(false);
            btnPersale.setFocusable(false);
            btnPersale.setText(data.getTypeTime());

            // Focus is requested twice: once in a post when the login button is visible, then
            // after 100 ms for each of the login button and user info that is visible and
            // focusable. If both qualify, user info is requested last and ends up with focus.
            if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
                garvoTraLoginOutButton.post(new Runnable() {
                    @Override
                    public void run() {
                        TvBuyLog.d(LIVE_DETAIL_TAG,
                                "预售已结束不可买---->  garvoTraLoginOutButton.requestFocus "
                                        + "  f1:" + garvoTraLoginOutButton.isFocusable() + "   v:"
                                        + garvoTraLoginOutButton.getVisibility() + "f2:" + llUserInfo.isFocusable()
                                        + "   v:" + llUserInfo.getVisibility());
                        garvoTraLoginOutButton.requestFocus();
                    }
                });
            }
            garvoTraLoginOutButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE && garvoTraLoginOutButton.isFocusable()) {
                        garvoTraLoginOutButton.requestFocus();
                    }
                    if (llUserInfo.getVisibility() == View.VISIBLE && llUserInfo.isFocusable()) {
                        llUserInfo.requestFocus();
                    }
                }
            }, 100);
        } else {
            // In touch mode requestFocus succeeds only on views focusable in touch mode, so this
            // is set before the request below.
            if(DeviceUtil.isTouch(mContext))
                btnPersale.setFocusableInTouchMode(true);
            btnPersale.setEnabled(true);
            btnPersale.setFocusable(true);
            btnPersale.requestFocus();
            // The label has two lines: the deposit text at sp_22, a newline, then the time text at
            // sp_16. With a 9-character first line and an 11-character time, text2 has 21
            // characters; the first span covers 0 to 9 and the second 10 to 21, leaving the
            // newline at index 9 unstyled. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
            String text1 = "立即付定金" + data.getDepositText();
            String text2 = text1 + "\n" + data.getTypeTime();
            SpannableString spannableString = new SpannableString(text2);

            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(mAction
                    .getContext().getResources()
                    .getDimensionPixelSize(R.dimen.sp_22));
            spannableString.setSpan(textSizeSpan, 0, text1.length(), 33);
            AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan(mAction
                    .getContext().getResources()
                    .getDimensionPixelSize(R.dimen.sp_16));
            spannableString.setSpan(textSizeSpan2, text1.length() + 1,
                    text2.length(), 33);
            btnPersale.setText(spannableString);

            btnPersale.setOnClickListener(onBuyOnClickListener);
        }
    }

    @Override
    public void setVFragemntButton(int tvAddBagWidth, int tvBugWidth,
                                   int tvApplyWidth) {

        // Only the width fields of the existing layout params are changed, without
        // setLayoutParams, so the new widths show at the next layout pass.
        LinearLayout.LayoutParams lpTvBuy = (LinearLayout.LayoutParams) tvBuy
                .getLayoutParams();
        lpTvBuy.width = tvBugWidth;

        LinearLayout.LayoutParams lpTvAddbag = (LinearLayout.LayoutParams) tvAddBag
                .getLayoutParams();
        lpTvAddbag.width = tvAddBagWidth;

        LinearLayout.LayoutParams lpTvApply = (LinearLayout.LayoutParams) tvApkDetail
                .getLayoutParams();
        lpTvApply.width = tvApplyWidth;

    }

    @Override
    public void showReDirectDialog() {
        // These methods forward straight to mAction with their arguments unchanged.
        mAction.showReDirectDialog();
    }

    @Override
    public void businessAddBag(String itemId, int quantity, String skuId,
                               String extraParams) {
        mAction.businessAddBag(itemId, quantity, skuId, extraParams);
    }

    @Override
    public void showAuthTaoBaoPage(String itemId, int quantity, String skuId,
                                   String extraParams, int from) {
        mAction.showAuthTaoBaoPage(itemId, quantity, skuId, extraParams, from);
    }

    @Override
    public void showSkuDialog(int dialogFrom) {
        mAction.showSkuDialog(dialogFrom);
    }

    @Override
    public void showDetailErrorPage() {
        mAction.showDetailErrorPage();
    }

    @Override
    public boolean showApkDetailBtn() {
        // Shows the app-detail button only when the arguments carry a non-empty "key_item_link"
        // and CommonConstans.isShowApkDetail is set, and attaches its click listener only then.
        // line2 is hidden in both cases and later shown by focus changes. Returns whether the
        // button is shown.
        boolean isShowApkDetail = false;
        Bundle bundle = getArguments();
        if (bundle != null
                && !TextUtils.isEmpty(bundle
                        .getString("key_item_link"))
                && CommonConstans.isShowApkDetail) {
            tvApkDetail.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            tvApkDetail.setOnClickListener(tvApkDetailClickListener);
            isShowApkDetail = true;
        } else {
            tvApkDetail.setVisibility(View.GONE);
            line2.setVisibility(View.INVISIBLE);
        }
        return isShowApkDetail;
    }

    @Override
    public void setJuAndQianggou(DetailDataCenter data) {
        // For QIANGOU and JUHUASUAN, status "0" shows the start time through notOnSale and status
        // "1" starts a countdown to typeTime with one-second ticks: a typeTime 90000 ms ahead of
        // the clock gives a 90000 ms timer. Other JUHUASUAN statuses disable the buttons and show
        // the sold-out image; other QIANGOU statuses and other types change nothing. typeTime must
        // parse as a long millisecond time.
        String status = data.getStatus();
        String typeTime = data.getTypeTime();
        if (DetailModleType.QIANGOU == data.getDetailModleType()) {
            if ("0".equals(status)) {// 未开始
                notOnSale(typeTime);
            } else if ("1".equals(status)) {// 开始
                changeButtonState(true);
                if (timer3 != null) {
                    timer3.cancel();
                }
                timer3 = new EndTimer(Long.parseLong(typeTime)
                        - System.currentTimeMillis(), 1000);
                timer3.start();
            }
        } else if (DetailModleType.JUHUASUAN == data.getDetailModleType()) {
            if ("0".equals(status)) {// 未开始
                notOnSale(typeTime);
            } else if ("1".equals(status)) {// 开始
                changeButtonState(true);
                // While a JUHUASUAN countdown runs, the buy text is lifted by a negative top
                // padding of dp_3.
                tvBuy.setPadding(
                        0,
                        -mContext.getResources().getDimensionPixelOffset(
                                R.dimen.dp_3), 0, 0);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new EndTimer(Long.parseLong(typeTime)
                        - System.currentTimeMillis(), 1000);
                timer.start();
            } else {
                changeButtonState(false);
                tvBuy.setBackgroundDrawable(null);
                ivDetailSellOut.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void changeButtonState(boolean enabled) {
        // Sets enabled on buy and add-bag, and focusable on those two plus app-detail; the
        // pre-sale button is never touched, and app-detail keeps its own enabled state. On touch
        // devices, enabling also sets a comma-separated list of purchase phrases as the buy
        // button's content description.
        tvBuy.setEnabled(enabled);
        tvAddBag.setEnabled(enabled);

        tvBuy.setFocusable(enabled);
        tvAddBag.setFocusable(enabled);
        tvApkDetail.setFocusable(enabled);

        if(enabled && isTouch()) {
            StringBuilder buyContentDescription = new StringBuilder();
            buyContentDescription.append("我要,");
            buyContentDescription.append("我要买,");
            buyContentDescription.append("我想要,");
            buyContentDescription.append("马上抢,");
            buyContentDescription.append("下单,");
            buyContentDescription.append("帮我抢,");
            buyContentDescription.append("马上下单,");
            buyContentDescription.append("我要下单,");
            tvBuy.setContentDescription(buyContentDescription.toString());
        }
    }

    private void notOnSale(String typeTime) {
        // Formats typeTime as month, day, hour and minute in GMT+08:00, then splits on the colons
        // into four fields for the label; hour and minute fields of 09 and 30 appear as 09:30
        // before the start suffix. The buy button stays enabled while its text is greyed and
        // shrunk to sp_16.
        changeButtonState(true);
        Date date = new Date(Long.parseLong(typeTime));
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String str = sdf.format(date);
        String[] sotcStr = str.split(":");
        tvBuy.setText(sotcStr[0] + "月" + sotcStr[1] + "日" + sotcStr[2] + ":"
                + sotcStr[3] + " 开抢");
        tvBuy.setTextColor(mContext.getResources()
                .getColor(R.color.color99bbdd));
        tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimension(R.dimen.sp_16));
    }

    /**
     * 显示券选择View
     */
    public void showApplyCouponView() {
        // Saves the focused detail view so showDetailView can restore it, moves focus into the
        // coupon list, then scrolls the root from 0 down to the coupon view's top over 150 ms;
        // with a top of 720 px the scroll is at 360 halfway through. The extra rows are hidden
        // only once the scroll ends.
        isScrollIng = true;
        isShowDetailView = false;
        imgBottomCoupon.setVisibility(View.GONE);
        applyCouponView.setItemFocusable(true);
        lastDetailFocusView = rlDetail.findFocus();
        if(lastDetailFocusView != null) {
            rlDetail.clearFocus();
        }
        applyCouponView.focusPositionManager.requestFocus();
        final int totalScrollY = applyCouponView.getTop();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0F)
                .setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rootView != null) {
                    float fraction = animation.getAnimatedFraction();
                    int scrollY = (int) (totalScrollY * fraction);
                    rootView.scrollTo(0, scrollY);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isScrollIng = false;
                if (detailExtendsView != null) {
                    detailExtendsView.hideSfHdetailExtends();
                }
            }
        });
        animator.start();

    }

    /**
     * 显示详情View
     */
    public void showDetailView() {
        // Reverse of showApplyCouponView: the coupon items become unfocusable and
        // lastDetailFocusView takes focus back before the root scrolls from the coupon view's top
        // to 0 over 150 ms. The bottom coupon image and the extra rows reappear only when the
        // scroll ends.
        isScrollIng = true;
        isShowDetailView = true;
        applyCouponView.setItemFocusable(false);
        if (lastDetailFocusView != null) {
            lastDetailFocusView.requestFocus();
        }
        final int totalScrollY = applyCouponView.getTop();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0F)
                .setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rootView != null) {
                    float fraction = 1 - animation.getAnimatedFraction();
                    int scrollY = (int) (totalScrollY * fraction);
                    rootView.scrollTo(0, scrollY);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgBottomCoupon.setVisibility(View.VISIBLE);
                isScrollIng = false;
                if (detailExtendsView != null) {
                    detailExtendsView.showSfHdetailExtends();
                }

            }
        });

        animator.start();
    }

    /**
     * Read-only access to the scroll and coupon state for code outside this fragment.
     */
    public boolean isScrollIng() {
        return isScrollIng;
    }

    public boolean isShowDetailView() {
        return isShowDetailView;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    @Override
    public void onDestroyView() {
        // Cancels both countdowns and clears them so a later setJuAndQianggou starts fresh, then
        // releases the extra rows, cancels all pending image loads and calls ZTCUtils.destroy
        // before the base teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (detailExtendsView != null) {
            detailExtendsView.onDestroy();
        }
        ImageLoaderManager.getImageLoaderManager(mContext).cancelLoadAllTaskFor();
        ZTCUtils.destroy();
        super.onDestroyView();

    }

    @Override
    public void showGuessLike() {

    }

    @Override
    public void showSellOutState() {
        // Disables buy, add-bag, app-detail and the coupon list, keeps the row visible under the
        // sold-out image, and in a post moves focus to the login button, or else to the user info
        // area. The pre-sale button is left as it is. showCoupon and onResume both check the
        // sold-out image set here.
        tvApkDetail.setFocusable(false);
        tvAddBag.setFocusable(false);
        tvBuy.setFocusable(false);
        tvAddBag.setEnabled(false);
        tvBuy.setEnabled(false);
        tvApkDetail.setEnabled(false);
        if (applyCouponView != null && applyCouponView.getvListView() != null) {
            applyCouponView.getvListView().setFocusable(false);
            applyCouponView.getvListView().setEnabled(false);
        }
        ivDetailSellOut.setVisibility(View.VISIBLE);
        llDetailButton.setVisibility(View.VISIBLE);
        if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
            garvoTraLoginOutButton.post(new Runnable() {
                @Override
                public void run() {
                    garvoTraLoginOutButton.requestFocus();
                }
            });
        } else if (llUserInfo.getVisibility() == View.VISIBLE) {
            llUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    llUserInfo.requestFocus();
                }
            });
        }
    }

    @Override
    public void showDetailTitle(SpannableString shopName,
                                SpannableString goodName) {
        // Null or empty names clear the text views instead of leaving the previous item's text;
        // the price and sold-count setters below follow the same rule.
        if (TextUtils.isEmpty(shopName)) {
            tvshopName.setText("");
        } else {
            tvshopName.setText(shopName);
        }
        if (TextUtils.isEmpty(goodName)) {
            tvDetailItemTitle.setText("");
        } else {
            tvDetailItemTitle.setText(goodName);
        }
    }

    @Override
    public void showNowPriceText(String nowPriceText) {
        String str = TextUtils.isEmpty(nowPriceText) ? "" : nowPriceText;
        tvDetailItemPrice.setText(str);
    }

    @Override
    public void showOriginalPriceTextView(SpannableString spannableString) {
        if (spannableString != null) {
            tvDetailItemOriginPrice.setText(spannableString);
        } else {
            tvDetailItemOriginPrice.setText("");
        }
    }

    @Override
    public void showSoldCount(String soldCount) {
        if (TextUtils.isEmpty(soldCount)) {
            tvDetailItemSell.setText("");
        } else {
            tvDetailItemSell.setText(soldCount);
        }
    }

    /**
     * Left empty in this layout; here the buy text is set by notOnSale, setPreSaleData and the
     * countdown listener.
     */
    @Override
    public void setBuyText(String add, String btn, boolean isAdd) {

    }

    @Override
    public void setDefaultBuyText(boolean isAdd) {

    }

    @Override
    public void loginSuccess(String nickAndPhoto) {
        // After the base login handling, swaps the login button for the user info area and loads
        // the profile photo into it.
        super.loginSuccess(nickAndPhoto);
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setVisibility(View.GONE);
        }
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.VISIBLE);
        }
        llUserInfo.setVisibility(View.VISIBLE);
        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(UserManager.getProfilePhoto(), ivProfilePhoto);
    }

    @Override
    public void loginOut(Context context) {
        // Logout here only hides the user info area; the login button is made visible again in
        // focusAfterLogout.
        super.loginOut(context);
        llUserInfo.setVisibility(View.GONE);
    }
}
