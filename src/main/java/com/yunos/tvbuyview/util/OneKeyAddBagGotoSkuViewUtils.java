/*
 * Decides whether an item can be added to the cart through a SKU dialog, and otherwise shows a
 * failure message through an InnerDirectAction supplied with each call. gotoSkuView resolves the
 * detail result. Items of the FEIZHU shop type take an extra network round trip in setFeiZhu,
 * whose success callback resolves that response and finishes in gotoSkuViewFromFeiZhu. One lazily
 * created instance is shared, and each public call overwrites its mAction field.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

public class OneKeyAddBagGotoSkuViewUtils {
    private static OneKeyAddBagGotoSkuViewUtils mOneKeyAddBagGotoSkuViewUtils;
    private InnerDirectAction mAction;
    private String TAG = "OneKeyAddBagGotoSkuViewUtils";
    
    /**
     * The first call creates the single instance that every later call returns; creation has no
     * locking.
     */
    public static OneKeyAddBagGotoSkuViewUtils getInstance(){
        if(mOneKeyAddBagGotoSkuViewUtils == null){
            mOneKeyAddBagGotoSkuViewUtils = new OneKeyAddBagGotoSkuViewUtils();
        }
        return mOneKeyAddBagGotoSkuViewUtils;
    }

    /**
     * Besides building the text, this stores action in mAction. The localized one_key_add_bag_fail
     * string is used when action and its context exist; otherwise a built-in fallback text is
     * returned.
     */
    public String getErrorMsg(InnerDirectAction action){
        this.mAction = action;
        return ((mAction != null && mAction.getContext() != null) ? mAction.getContext().getResources().getString(R.string.one_key_add_bag_fail) : "抱歉，该宝贝未能加入购物车");
    }

    public void gotoSkuView(TBDetailResultV6 tbDetailResultV6, InnerDirectAction action){
        this.mAction = action;
        // action must be non-null even on this path, since mAction is used directly to show the
        // message.
        if(tbDetailResultV6 == null){
            mAction.showMessage(0, getErrorMsg(action));
            return;
        }
        // The layout orientation of action picks the horizontal or vertical source passed to the
        // resolver.
        DetailDataCenter detailDataCenter = TaoBaoDetailV6Resolve.resolve(tbDetailResultV6, mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);

        if (DetailShopType.FEIZHU == detailDataCenter.getDetailShopType()) {
            setFeiZhu(detailDataCenter.getItemId(), action);
        } else {
            DetailModleType detailModleType = detailDataCenter.getDetailModleType();
            // PRESALE and HUAFEICHONGZHI modules, and items without add-to-cart support, get the
            // failure message; every other item opens the SKU dialog with code 57.
            if (DetailModleType.PRESALE == detailModleType
                    || DetailModleType.HUAFEICHONGZHI == detailModleType
                    || !detailDataCenter.isSupportAddCart()) {
                mAction.showMessage(0, getErrorMsg(action));
            } else {
                if (detailDataCenter.isSupportAddCart()) {
                    mAction.showSkuDialog(57);
                } else {
                    mAction.showMessage(0, getErrorMsg(action));
                }
            }
        }
    }

    private void setFeiZhu(final String itemId, final InnerDirectAction action) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestFeizhu request = new RequestFeizhu(itemId);
        // The callbacks report through the action passed with this request, not the shared
        // mAction, which may belong to a later call on this instance.
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int s, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                // An empty response body counts as a failure, the same as onError.
                if (!TextUtils.isEmpty(jsonData)) {
                    DetailDataCenter detailDataCenter = FeiZhuDetailV5Resolve.resolve(jsonData, action.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
                    gotoSkuViewFromFeiZhu(detailDataCenter, action);
                } else {
                    action.showMessage(0, getErrorMsg(action));
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                action.showMessage(0, getErrorMsg(action));
            }
        }, request);
    }

    /**
     * Only add-to-cart support is checked on this path; the module types rejected in gotoSkuView
     * are not checked here.
     */
    private void gotoSkuViewFromFeiZhu(DetailDataCenter detailDataCenter, InnerDirectAction action) {
        if (detailDataCenter.isSupportAddCart()) {
            action.showSkuDialog(57);
        } else {
            action.showMessage(0, getErrorMsg(action));
        }
    }

}
