package com.yunos.tvbuyview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.contract.SkuContract;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.presenter.SkuPresenter;
import com.yunos.tvbuyview.widget.PropLayout;
import com.yunos.tvbuyview.widget.VPropLayout;

import java.util.List;

/**
 * The SKU page over SkuPresenter: builds the SkuEngine of the item that the detail page showed,
 * lets the subclass add one row per prop and the count row, and keeps the rows, the price and the
 * count in step with the engine. The buy button goes to the presenter.
 */
public abstract class BaseSkuFragment extends ContentFragment implements SkuContract.ISkuView {

    protected SkuEngine mSkuEngine;
    protected DetailDataCenter mDetailDataCenter;
    protected LinearLayout scrollLinearLayout;
    private SkuPresenter mSkuPresenter;

    protected View.OnClickListener buyButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSkuPresenter != null) {
                mSkuPresenter.clickBuyButton(mSkuEngine);
            }
        }
    };

    /**
     * Called by the subclass once its views are found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSkuEngine = new SkuEngine(mAction.getSkuDetail());
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(mAction.getSkuDetail(),
                isHorizontal() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        mSkuPresenter = new SkuPresenter(mAction, this, mDetailDataCenter);
        mSkuEngine.setOnSkuChangedListener(new SkuEngine.OnSkuChangedListener() {
            @Override
            public void onSkuChanged(List<SkuEngine.PropItem> changed) {
                for (SkuEngine.PropItem item : changed) {
                    for (int i = 0; scrollLinearLayout != null && i < scrollLinearLayout.getChildCount(); i++) {
                        View row = scrollLinearLayout.getChildAt(i);
                        if (row instanceof PropLayout && ((PropLayout) row).getPropId() == item.propId) {
                            ((PropLayout) row).updateValueViewStatus(item);
                        } else if (row instanceof VPropLayout && ((VPropLayout) row).getPropId() == item.propId) {
                            ((VPropLayout) row).updateValueViewStatus(item);
                        }
                    }
                }
                setItemPriceAndBuyCount();
            }
        });

        addSkuView();
        addKuCunView();
        List<String> images = mDetailDataCenter == null ? null : mDetailDataCenter.getGoodsImages();
        initInfoView(images == null || images.isEmpty() ? null : images.get(0));
        setItemPriceAndBuyCount();
        if (mDetailDataCenter != null && mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE) {
            setSubSkuPrice(mDetailDataCenter.getLastPriceTip());
        }
        return null;
    }

    /**
     * The chosen SKU's stock bounds the count, and the price follows the SKU and the count.
     */
    protected void setItemPriceAndBuyCount() {
        if (mSkuPresenter != null && mSkuEngine != null) {
            mSkuPresenter.setItemPriceAndBuyCount(mSkuEngine);
        }
    }

    protected void loadBitmapByUrl(String url) {
        if (mSkuPresenter != null) {
            mSkuPresenter.loadImage(url);
        }
    }

    protected abstract void addKuCunView();

    protected abstract void initInfoView(String imgUrl);

    protected abstract void addSkuView();
}
