/*
 * Feeds the live screen's goods list from the model. One request loads the existing goods, and a
 * registered listener pushes newly arriving goods to the view through a separate view method.
 */
package com.yunos.tvbuyview.presenter;

import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.contract.LiveContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LivePresenter extends BasePresenter<LiveContract.ILiveModel, LiveContract.ILiveView>
        implements LiveContract.ILivePresenter {

    public LivePresenter(LiveContract.ILiveModel model, LiveContract.ILiveView view) {
        super(model, view);
    }

    @Override
    public void requestGoods(String id, String itemIndex) {

        mModel.requestGoods(id, itemIndex, new LiveContract.OnGoodsListener() {
            @Override
            public void onSuccess(List<GoodItem> goodsList, Map<String, Object> otherData) {
                // otherData from the model is ignored; only the list reaches the view.
                mRootView.addOldGoods(goodsList);
            }

            @Override
            public void onError(String error) {
                // On error the view still gets addOldGoods, with an empty list, so it is answered
                // in both outcomes.
                mRootView.addOldGoods(new ArrayList<GoodItem>());
            }
        });
    }

    @Override
    public void setupListener(String id) {
        mModel.registerNewGoodsListener(id, listener);
    }


    @Override
    public void deRegisterListener() {
        mModel.deRegisterNewGoodsListener(listener);
    }

    /**
     * One listener instance is used by both setupListener and deRegisterListener, so
     * deregistration passes the same object that was registered. Errors from pushes are only
     * logged.
     */
    LiveContract.OnGoodsListener listener = new LiveContract.OnGoodsListener() {

        @Override
        public void onSuccess(List<GoodItem> goodItems, Map<String, Object> otherData) {
            mRootView.addNewGoods(goodItems);
        }

        @Override
        public void onError(String error) {
            TvBuyLog.i("LIVE", "listener2   error:" + error);
        }
    };
}
