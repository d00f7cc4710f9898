/*
 * Shows one goods card in the vertical layout. onCreateView inflates and binds the views, applies
 * the isOnlyShow, isBtnFocusable and desktopType arguments, and resolves mAction.getSkuDetail()
 * into mDetailDataCenter. FEIZHU items are fetched again over the network before the texts are
 * filled; other items are filled at once. The show-only style is taller, shows a sales count and
 * tip instead of the confirm button, and scales the card to the playback area's height. onResume
 * and showGoodsDetailView both read mDetailDataCenter, so they depend on onCreateView having run
 * first.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.ReportInfoUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods card for the vertical layout. zalriRiaImp is the same object as mAction, kept with its
 * concrete type for getRootView.
 */
public class VGoodCardFragment extends ContentFragment {
    private ZalriRiaImp zalriRiaImp;
    private FrameLayout flGoodsCard;
    private ImageView imgBottomBg;

    public static VGoodCardFragment newInstance(Context context, ZalriRiaImp zalriRiaImp) {
        VGoodCardFragment fragment = new VGoodCardFragment();
        fragment.zalriRiaImp = zalriRiaImp;
        fragment.mAction = zalriRiaImp;
        fragment.mContext = context;
        return fragment;
    }

    /**
     * Optional value from the arguments, added to both click and exposure reports only when
     * non-empty.
     */
    private String desktopType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_vertical_good_card, null, false);
        // Must run before setOnlyShowStyle below, which touches the bound views without null
        // checks.
        initView(view);
        // Without arguments the XML style is kept and isBtnFocusable keeps its field default of
        // false. That differs from the true default used when a bundle exists without the key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            setOnlyShowStyle(bundle.getBoolean("isOnlyShow", false));
            isBtnFocusable = bundle.getBoolean("isBtnFocusable", true);
            desktopType = bundle.getString("desktopType");
        }
        imgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
        // A placeholder logo of dp_156 by dp_30, each rounded to the nearest pixel by the +0.5f,
        // sits behind the picture. onLoadingComplete replaces it with a white background.
        Drawable defaultLogo = DrawableUtil.getDefaultLogo(mContext,
                (int) (mContext.getResources().getDimension(R.dimen.dp_156) + 0.5f),
                (int) (mContext.getResources().getDimension(R.dimen.dp_30) + 0.5f), mContext.getResources().getColor(R.color.garvotra_white_15));
        imgGoodsPic.setBackgroundDrawable(defaultLogo);
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(
                mAction.getSkuDetail(), Source.ZALRIRIA_SDK_TVBUY_V);
        // For FEIZHU the texts stay empty until the network callback calls setUI; the card is
        // still returned and animated straight away.
        if (DetailShopType.FEIZHU == mDetailDataCenter.getDetailShopType()) {
            getFeizhuData(mDetailDataCenter.getItemId());
        } else {
            setUI(mDetailDataCenter);
        }
        return loadViewWithAnimation(view);
    }

    /**
     * Does nothing when no detail data has been resolved. Otherwise it reports the click and
     * passes the resolved detail result and this fragment's arguments to ZalriRiaImp. The cast
     * holds because newInstance stores a ZalriRiaImp in mAction.
     */
    public void showGoodsDetailView() {
        if (mDetailDataCenter != null) {
            Map<String, String> mapUtPageParms = new HashMap<>();
            String itemId = mDetailDataCenter.getItemId();
            mapUtPageParms.put("item_id", mDetailDataCenter.getItemId());
            mapUtPageParms.put("video_id", mAction.getVideoId());
            mapUtPageParms.put("video_name", mAction.getVideoName());
            if (!TextUtils.isEmpty(desktopType)) mapUtPageParms.put("desktopType", desktopType);
            ReportInfoUtil.clickReport(null, null, itemId, "Click_Kangjia_FullScree_Item");
            // The same page code is sent with the click and set as the next page's property, so
            // the detail page is reported under it.
            mapUtPageParms.put("spm-cnt", "a2o0j.14005735");
            UTAnalyUtils.utbcContronl("Page_ShortVideoSDK_Video", "Page_ShortVideoSDK_Video_Button_Detail", mapUtPageParms);
            UTAnalyUtils.updateNextPageProperties("a2o0j.14005735");
            ((ZalriRiaImp) mAction).showGoodsDetailView(mDetailDataCenter.getTBDetailResult(), getArguments(), null);
        }
    }

    /**
     * The show-only style uses the values_dp_348 height and white text on a transparent
     * background, then starts the scaling. The button style uses values_dp_314, coloured text on
     * white, and resets the scale to 1 so an earlier scale-down is undone.
     */
    public void setOnlyShowStyle(boolean isOnlyShowStyle) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlGoodsCard.getLayoutParams();
        if (isOnlyShowStyle) {
            layoutParams.height = rlGoodsCard.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_348);
            imgBottomBg.setVisibility(View.VISIBLE);
            tvBtnTip.setVisibility(View.VISIBLE);
            tvPayNum.setVisibility(View.VISIBLE);
            tvBtnSure.setVisibility(View.GONE);
            tvGoodsTitle.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            tvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            tvGoodsTitle.setBackgroundColor(mContext.getResources().getColor(R.color.garvotra_transparent));
            tvGoodsPrice.setBackgroundColor(mContext.getResources().getColor(R.color.garvotra_transparent));
            showScaleView();
        } else {
            layoutParams.height = rlGoodsCard.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_314);
            imgBottomBg.setVisibility(View.GONE);
            tvBtnTip.setVisibility(View.GONE);
            tvPayNum.setVisibility(View.GONE);
            tvBtnSure.setVisibility(View.VISIBLE);
            tvGoodsTitle.setTextColor(mContext.getResources().getColor(R.color.color4a4d52));
            tvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.colorff3300));
            tvGoodsTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            tvGoodsPrice.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            flGoodsCard.setScaleX(1.0f);
            flGoodsCard.setScaleY(1.0f);
        }
    }


    /**
     * Hides the card, turns off clipping on the root so a scaled card is not cut off, and defers
     * the measurement with post until the root has a height. The early return leaves the card
     * visible and unscaled. The scale is the root height over the screen height, so 540 / 1080
     * gives 0.5 and the card is shrunk. A ratio of 1 or more shows the card unscaled.
     */
    private void showScaleView() {
        if (zalriRiaImp == null || zalriRiaImp.getRootView() == null || flGoodsCard == null) {
            return;
        }
        flGoodsCard.setVisibility(View.INVISIBLE);
        final ViewGroup rootView = (ViewGroup) zalriRiaImp.getRootView();
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                float scale;
                //当前播放区域高度
                int rootViewHeight = rootView.getHeight();
                //屏幕实际高度
                int screenDeviceHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
                scale = rootViewHeight / (float) screenDeviceHeight;
                if (scale < 1) {
                    scaleDownView(scale);
                } else {//无需缩放
                    if (flGoodsCard != null) {
                        flGoodsCard.setVisibility(View.VISIBLE);
                        flGoodsCard.setScaleX(1);
                        flGoodsCard.setScaleY(1);
                    }
                }
            }
        });
    }

    /**
     * Posted again on the card itself so its own width and height are measured before the pivot is
     * set. The pivot is the bottom-right corner, so the card shrinks towards that corner and stays
     * anchored there.
     */
    private void scaleDownView(final float scale) {
        if (flGoodsCard != null) {
            flGoodsCard.post(new Runnable() {
                @Override
                public void run() {
                    if (flGoodsCard != null) {
                        flGoodsCard.setVisibility(View.VISIBLE);
                        flGoodsCard.setPivotX(flGoodsCard.getWidth());
                        flGoodsCard.setPivotY(flGoodsCard.getHeight());
                        flGoodsCard.setScaleX(scale);
                        flGoodsCard.setScaleY(scale);
                    }
                }
            });
        }
    }

    private boolean isBtnFocusable;

    /**
     * Fills the texts from the given data; the title carries a shop tag sized dp_18. Any ¥ in the
     * price is stripped before one is prepended, so "¥99" and "99" both show as "¥99". The sales
     * count gets a monthly-sales prefix.
     */
    private void setUI(DetailDataCenter detailDataCenter) {
        loadGoodPic();
        tvGoodsTitle.setText(detailDataCenter.getShopTagAndTitle(mContext, detailDataCenter.getItemName(), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18)));
        tvGoodsPrice.setText("¥" + String.valueOf(detailDataCenter.getNowPrice()).replace("¥", ""));
        tvPayNum.setText("月销" + detailDataCenter.getSoldNum());
    }

    /**
     * Always takes the images from mDetailDataCenter, not from the data passed to setUI. It uses
     * the first image URL with a 360x360 suffix appended. An empty list or a failed load leaves
     * the placeholder logo.
     */
    private void loadGoodPic() {
        List<String> goodsImages = mDetailDataCenter.getGoodsImages();
        if (goodsImages == null || goodsImages.size() == 0) {
            return;
        }
        ImageLoaderManager.getImageLoaderManager(mContext).loadImage(
                goodsImages.get(0) + "_360x360.jpg",
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && imgGoodsPic != null) {
                            imgGoodsPic.setImageBitmap(loadedImage);
                            imgGoodsPic.setBackgroundColor(imgGoodsPic.getResources().getColor(R.color.colorWhite));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is posted so it is requested after the view is laid out. The click handler is
        // attached only in this branch, so with isBtnFocusable false the confirm button opens
        // nothing.
        if (isBtnFocusable && tvBtnSure != null) {
            tvBtnSure.post(new Runnable() {
                @Override
                public void run() {
                    if (tvBtnSure != null) {
                        tvBtnSure.requestFocus();
                    }
                }
            });
            tvBtnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGoodsDetailView();
                }
            });
        }
        // The exposure is sent on every resume, not only the first. It reads mDetailDataCenter
        // directly, which is set only in onCreateView.
        Map<String, String> mapUtPageParms = new HashMap<>();
        mapUtPageParms.put("item_id", mDetailDataCenter.getItemId());
        mapUtPageParms.put("video_id", mAction.getVideoId());
        mapUtPageParms.put("video_name", mAction.getVideoName());
        if (!TextUtils.isEmpty(desktopType)) mapUtPageParms.put("desktopType", desktopType);
        mapUtPageParms.put("spm-cnt", "a2o0j.14005735");
        UTAnalyUtils.utExposeHit("Page_ShortVideoSDK_Video", "Expose_Item_ShortVideoSDK_Video", mapUtPageParms);
    }

    private DetailDataCenter mDetailDataCenter;

    @Override
    public void destroyView() {

    }

    /**
     * The card draws without the shared content background, and its analytics page name matches
     * the name used in the click and exposure reports.
     */
    @Override
    public boolean needContentBackground() {
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_ShortVideoSDK_Video";
    }

    private TextView tvGoodsTitle;
    private TextView tvGoodsPrice;
    private TextView tvBtnSure;
    private TextView tvPayNum;
    private TextView tvBtnTip;
    private RoundImageView imgGoodsPic;
    private RelativeLayout rlGoodsCard;

    private void initView(View view) {
        flGoodsCard = view.findViewById(R.id.fl_goods_card);
        rlGoodsCard = view.findViewById(R.id.rl_goods_card);
        imgGoodsPic = view.findViewById(R.id.img_goods_pic);
        tvGoodsTitle = view.findViewById(R.id.tv_goods_title);
        tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
        tvBtnSure = view.findViewById(R.id.tv_btn_sure);
        imgBottomBg = view.findViewById(R.id.img_bottom_bg);
        tvBtnTip = view.findViewById(R.id.tv_btn_tip);
        tvPayNum = view.findViewById(R.id.tv_pay_num);
    }

    /**
     * Resolved FEIZHU data only feeds setUI and is never stored. mDetailDataCenter keeps the
     * initial data, which showGoodsDetailView, onResume and the picture still use.
     */
    private void getFeizhuData(String itemId) {
        RequestFeizhu requestFeizhu = new RequestFeizhu(itemId);
        // A success with an empty payload falls back to the initial data. An error logs and
        // also falls back to the initial data.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsondata = networkResponse.jsonData;
                if (!TextUtils.isEmpty(jsondata)) {
                    DetailDataCenter dataCenter = FeiZhuDetailV5Resolve.resolve(jsondata, Source.ZALRIRIA_SDK_TVBUY_V);
                    setUI(dataCenter);
                } else {
                    setUI(mDetailDataCenter);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(TAG, "onError errorCode = " + networkResponse.errorCode + "errorMsg = " + networkResponse.errorMsg);
                setUI(mDetailDataCenter);
            }
        }, requestFeizhu);
    }
}
