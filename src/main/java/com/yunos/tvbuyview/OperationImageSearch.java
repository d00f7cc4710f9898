/*
 * Declares the picture-search contract: a search starts from an image URL plus event, storage and
 * item identifiers, or a detail or list is shown directly from a bean. Search failures and result
 * beans come back through OnInterceptListener, whose onInterceptProcess returns a boolean for each
 * bean. Banner views and custom search views are delivered through their own listener interfaces,
 * each registered by its setter. The remaining methods report appear and disappear exposure events
 * for custom views and cards, most of them with a map of parameters.
 */
package com.yunos.tvbuyview;

import android.view.View;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvsearch.mode.SearchError;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.util.PictureType;

import java.util.Map;

public interface OperationImageSearch {
    /**
     * 对图片进行搜索。
     * @param itemPictureUrl 图片链接
     */
    void pictureSearch(String itemPictureUrl, String eventId, String itemPictureAlioss,String extra,String itemUrl);

    /**
     * 通过图片搜索展示商品列表
     */
    void showItemListByImageSearch(String itemPictureUrl,PictureType type,String itemPictureAlioss,String eventId,String itemUrl);

    /**
     * @param needActiviy 是不是需要activiy里面的内容
     */
    void showItemListByImageSearch(String itemPictureUrl,PictureType type,String itemPictureAlioss,String eventId,String itemUrl,boolean needActiviy);
    /**
     *  直接拉起详情
     */
    void showItemDetail(GoodItem item);

    void showItemList(ItemBean item);
    /**
     * 设置图片搜索的监听接口
     */
    void setOnInterceptListener(OnInterceptListener onInterceptListener);


    interface OnInterceptListener {
        void onSearchFail(SearchError error);
        /**
         * Called once for each result bean; the implementing class decides what its true or false
         * return means.
         */
        boolean onInterceptProcess(ItemBean bean);
    }

    /**
     * The needBanners string goes with the listener; the three-argument overload also says whether
     * activity content is wanted, which comes back through hasActivity.
     */
    void setOnGetBannerListener(OnGetBannerListener l,String needBanners);
    /**
     *  需要banner上内容
     */
    void setOnGetBannerListener(OnGetBannerListener l,String needBanners,boolean needActivity);

    interface OnGetBannerListener {
        void onGetBanner(View banner);

        void hasActivity(boolean activity);
    }

    /**
     * 设置自定义广告渲染的监听接口
     */
    void setOnGetSearchViewListener(OnGetSearchViewListener oncustomview);


    void enableOpenCv(int flag);


    public interface OnGetSearchViewListener {
        void OnGetSearchView(View view);
    }

    void hisenseCardExposeAppear(Map<String, String> map);
    void customViewExposeDisAppear(Map<String, String> map);
    void customViewExposeAppear(Map<String, String> map);
    void channelCustomViewExposeDisAppear();
    void channelCustomViewExposeAppear();
    void hisenseCardExposeDisAppear(Map<String, String> map);
}
