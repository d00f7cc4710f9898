/*
 * Handles a purchase-engine linkage event: the engine builds zipped request data from the
 * component that triggered it, and that data goes to the address presenter's adjustBuildOrder. The
 * context is held weakly, so nothing is sent once it has been collected.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.yunos.tvbuyview.contract.AddressContract;

import java.lang.ref.WeakReference;

/**
 * 联动代理，用于生成最新jsonData，提交给订单去重算
 */
public class BuildOrderLinkageDelegate implements LinkageDelegate {

    private WeakReference<Context> mRefActivity;

    /**
     * 核心订单调用入口
     */
    private BuyEngine mBuyEngine;

    private AddressContract.IAddressPresenter mAddressPresenter;

    public BuildOrderLinkageDelegate(WeakReference<Context> refActivity, BuyEngine buyEngine, AddressContract.IAddressPresenter addressPresenter) {
        mRefActivity = refActivity;
        mBuyEngine = buyEngine;
        mAddressPresenter = addressPresenter;
    }

    @Override
    public void respondToLinkage(LinkageNotification linkageNotification) {
        // This tests whether the context is still alive.
        if (null != mRefActivity && null != mRefActivity.get()) {

            // 由核心根据触发组件生成异步请求数据
            Component source = linkageNotification.getTrigger();
            // The zipped request data is built from the triggering component only, and it is
            // passed to the presenter unchanged.
            String addressJson = mBuyEngine.generateAsyncRequestDataWithZip(source);

            if (null != mAddressPresenter) {
                mAddressPresenter.adjustBuildOrder(addressJson);
            }
        }
    }
}
