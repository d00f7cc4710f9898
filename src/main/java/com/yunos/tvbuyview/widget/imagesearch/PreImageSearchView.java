/*
 * A focusable panel with three possible states. It shows up to three product tiles when goods
 * exist; when there are no goods but the ad bean has content, it shows an activity entry image;
 * otherwise it shows a no-goods message and stops being focusable. setData picks the state and
 * then hands this view to the registered listener, so the listener should be set first. On attach
 * the panel reports exposures for what setData made visible and may report a page appear. On
 * detach it sends the matching page properties and disappear under the same condition.
 */
package com.yunos.tvbuyview.widget.imagesearch;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.AdcContentDTO;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.OperationImageSearch;
import com.yunos.tvbuyview.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreImageSearchView extends ConstraintLayout {
    private Context context;
    private ConstraintLayout llPreSearchView;
    private TextView txtTitle;
    private ConstraintLayoutSimpleCardView clGoods;
    private ConstraintLayoutSimpleCardView llPreGoods;
    private PreImageSearchGoodsView pisgv0;
    private PreImageSearchGoodsView pisgv1;
    private PreImageSearchGoodsView pisgv2;
    private ImageView ivNoGoods;
    private TextView tvNoGoods;
    private OperationImageSearch.OnGetSearchViewListener onGetSearchViewListener;
    private ImageView ivActivityTip;
    private RoundImageView ivActivityEnter;
    private TextView txtActivity;
    private List<GoodItem> goodItemList;
    private ADVBean currentAdvBean;
    private AdcContentDTO adcContentDTO;

    public PreImageSearchView(Context context) {
        this(context, null);
    }

    public PreImageSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Focusable from construction; setData may turn this off for the no-goods state.
     */
    public PreImageSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setFocusable(true);
        initView();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The goods card is checked first. When neither it nor the activity image is
                // visible, focus changes animate nothing.
                if (clGoods.getVisibility() == VISIBLE) {
                    if (hasFocus) {
                        // Animates over 240ms to 105% and back to 100%, matching the instant 1.05
                        // scale that each product tile applies to itself.
                        clGoods.animate().setDuration(240).scaleX(1.05f).scaleY(1.05f).start();
                    } else {
                        clGoods.animate().setDuration(240).scaleX(1.0f).scaleY(1.0f).start();
                    }

                } else if (ivActivityEnter.getVisibility() == VISIBLE) {
                    if (hasFocus) {
                        ivActivityEnter.animate().setDuration(240).scaleX(1.05f).scaleY(1.05f).start();
                    } else {
                        ivActivityEnter.animate().setDuration(240).scaleX(1.0f).scaleY(1.0f).start();
                    }
                }
            }
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.garvotra_pre_image_search_view, this, true);
        llPreSearchView = findViewById(R.id.ll_pre_search_view);
        txtTitle = findViewById(R.id.txt_title);
        clGoods = findViewById(R.id.cl_goods);
        llPreGoods = findViewById(R.id.ll_pre_goods);
        pisgv0 = findViewById(R.id.pisgv0);
        pisgv1 = findViewById(R.id.pisgv1);
        pisgv2 = findViewById(R.id.pisgv2);
        ivActivityTip = findViewById(R.id.iv_activity_tip);
        txtActivity = findViewById(R.id.txt_activity);
        ivActivityEnter = findViewById(R.id.iv_activity_enter);
        ivNoGoods = findViewById(R.id.iv_no_goods);
        tvNoGoods = findViewById(R.id.tv_no_goods);
    }

    public void setOnGetSearchViewListener(OperationImageSearch.OnGetSearchViewListener onGetSearchViewListener) {
        this.onGetSearchViewListener = onGetSearchViewListener;
    }

    /**
     * The list and bean are kept for the exposure and page reports in onAttachedToWindow and
     * onDetachedFromWindow.
     */
    public void setData(List<GoodItem> goodItemList, ADVBean bean) {
        this.goodItemList = goodItemList;
        currentAdvBean = bean;
        setFocusable(true);
        if (bean != null) {
            adcContentDTO = bean.getAdcContentDTO();
        }
        if (goodItemList != null && goodItemList.size() > 0) {
            clGoods.setVisibility(VISIBLE);
            txtActivity.setVisibility(GONE);
            ivActivityEnter.setVisibility(GONE);
            tvNoGoods.setVisibility(GONE);
            ivNoGoods.setVisibility(GONE);
            // Tiles are filled by count: 1 item fills tile 0, 2 items fill tiles 0 and 1, and 3 or
            // more fill all three. For example, 5 items show only indexes 0 to 2.
            if (goodItemList.size() == 1) {
                pisgv0.setData(goodItemList.get(0));
                pisgv0.setVisibility(VISIBLE);
                pisgv1.setVisibility(GONE);
                pisgv2.setVisibility(GONE);
            } else if (goodItemList.size() == 2) {
                pisgv0.setData(goodItemList.get(0));
                pisgv1.setData(goodItemList.get(1));
                pisgv0.setVisibility(VISIBLE);
                pisgv1.setVisibility(VISIBLE);
                pisgv2.setVisibility(GONE);
            } else {
                pisgv0.setData(goodItemList.get(0));
                pisgv1.setData(goodItemList.get(1));
                pisgv2.setData(goodItemList.get(2));
                pisgv0.setVisibility(VISIBLE);
                pisgv1.setVisibility(VISIBLE);
                pisgv2.setVisibility(VISIBLE);
            }
            // The activity tip picture appears only alongside goods and only when the banner
            // picture URL is non-empty.
            if (adcContentDTO != null && !TextUtils.isEmpty(adcContentDTO.getBannerPic())) {
                ivActivityTip.setVisibility(VISIBLE);
                ImageLoaderManager.getImageLoaderManager(context).displayImage(adcContentDTO.getBannerPic(), ivActivityTip);
            } else {
                ivActivityTip.setVisibility(GONE);
            }
        } else {
            // With no goods, ad content switches to the activity entry. An empty material URL
            // leaves whatever image the view already had.
            if (adcContentDTO != null) {
                clGoods.setVisibility(GONE);
                txtActivity.setVisibility(VISIBLE);
                ivActivityEnter.setVisibility(VISIBLE);
                tvNoGoods.setVisibility(GONE);
                ivNoGoods.setVisibility(GONE);
                if (!TextUtils.isEmpty(adcContentDTO.getMaterialUrl())) {
                    ImageLoaderManager.getImageLoaderManager(context).displayImage(adcContentDTO.getMaterialUrl(), ivActivityEnter);
                }
            } else {
                // With neither goods nor ad content there is nothing to open, so the panel drops
                // out of focus navigation.
                setFocusable(false);
                clGoods.setVisibility(GONE);
                txtActivity.setVisibility(GONE);
                ivActivityEnter.setVisibility(GONE);
                tvNoGoods.setVisibility(VISIBLE);
                ivNoGoods.setVisibility(VISIBLE);
            }
        }
        // Called at the end of every setData, after the visible state is settled.
        if (onGetSearchViewListener != null) {
            onGetSearchViewListener.OnGetSearchView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (goodItemList != null && goodItemList.size() > 0) {
            int maxSize = 0;
            // Reports one exposure per shown tile, min(size, 3); for example, 2 items give 2
            // exposures. Null items are skipped.
            if (goodItemList.size() >= 3) {
                maxSize = 3;
            } else {
                maxSize = goodItemList.size();
            }
            for (int i = 0; i < maxSize; i++) {
                GoodItem goodItem = goodItemList.get(i);
                if (goodItem != null) {
                    UTAnalyUtils.handleExpose(goodItem.getReport(), context);
                }
            }
        } else {
            // The ad content's exposure is reported only in the no-goods state; in the goods state
            // its tip picture is shown without an exposure report.
            if (adcContentDTO != null) {
                UTAnalyUtils.handleExpose(adcContentDTO.getReportData(), context);
            }
        }
        // This condition is the same one checked in onDetachedFromWindow, so each appear of this
        // page is paired with a disappear.
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint()) {
            if (currentAdvBean.getFirstGoods() != null
                    && !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
                UTAnalyUtils.utPageAppear("tvsearch", "Page_Detail_Bkbm");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint()) {
            if (currentAdvBean.getFirstGoods() != null
                    && !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
                GoodItem goodsItem = currentAdvBean.getFirstGoods();
                String eurl = goodsItem.getEurl();
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(eurl)) {
                    // The click id is added only when one can be extracted from the URL; the other
                    // two parameters are always set.
                    String clickid = AlimamaUtils.getClickId(eurl);
                    if (!TextUtils.isEmpty(clickid)) {
                        params.put("clickid", clickid);
                    }
                    params.put("KmUT", "true");
                    params.put("scenes", "2");
                    // Passes the first product's id, key, title and picture URL to
                    // ZTCUtils.kmReflux.
                    ZTCUtils.kmReflux(
                            goodsItem.getTid(),
                            goodsItem.getRedkey(),
                            goodsItem.getTitle(),
                            goodsItem.getPicUrl()
                    );
                }
                // Page properties are updated before the disappear call, so they are recorded for
                // the page that is closing.
                UTAnalyUtils.utUpdatePageProperties("Page_Detail_Bkbm", params);
                UTAnalyUtils.pageDisAppear("Page_Detail_Bkbm");
            }
        }
    }
}
