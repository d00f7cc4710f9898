/*
 * Declares the contract for a live-goods screen: a presenter asks for goods by scene and video id,
 * the model answers through OnGoodsListener with the items and page info or an error message, and
 * the view receives goods as old or new batches.
 */
package com.yunos.tvbuyview.contract;

import android.view.View;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.common.bean.GoodItem;

import java.util.List;
import java.util.Map;

public interface LiveContract {


    String SCENE_BANNED_KEY = "SCENE_BANNED_KEY";
    String VIDEO_BANNED_KEY = "VIDEO_BANNED_KEY";

    /**
     * The same callback serves one-off requests and listeners registered with the model for new
     * goods.
     */
    interface OnGoodsListener{

        void onSuccess(List<GoodItem> data, Map<String,Object> pageInfo);

        void onError(String errorMsg);
    }

    interface ILivePresenter extends IPresenter {

        void requestGoods(String scene, String videoId);

        void setupListener(String scene);

        void deRegisterListener();
    }

    interface ILiveView extends IView {

        void addOldGoods(List<GoodItem> list);

        void addNewGoods(List<GoodItem> list);

        View getView();
    }

    interface ILiveModel extends IModel {

        List<GoodItem> getCurrentList();
        void requestGoods(String scene, String videoId, OnGoodsListener goodsListener);

        void registerNewGoodsListener(String tag, OnGoodsListener goodsListener);

        void deRegisterNewGoodsListener(OnGoodsListener goodsListener);
    }
}
