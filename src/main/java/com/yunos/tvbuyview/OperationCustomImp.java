/*
 * Turns a caller's list of item id strings into one product request and hands the parsed result to
 * the shared InnerDirectAction for display. showItemsList passes the ids to showCustomItemsList,
 * which first resets the action's visibility and video info and then sends the request through the
 * AlibcMtop singleton. A successful response is parsed into GoodItem objects and shown through
 * mAction. An error, or a null id list, is reported to the RequestListener stored by
 * setRequestListener, if one is set. The listener field is read when the failure is reported, not
 * when the request starts.
 */
package com.yunos.tvbuyview;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.request.RequestCustomDetail;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;

import java.util.List;

class OperationCustomImp implements OperationCustom {
    /**
     * Supplies the app key and the layout mode and receives the parsed list; it must be non-null,
     * since showCustomItemsList uses it before anything else.
     */
    private InnerDirectAction mAction;
    private final String TAG= "OperationCustomImp";
    private OperationCustom.RequestListener mRequestListener;

    OperationCustomImp(InnerDirectAction action){
        super();
        this.mAction=action;
    }

    @Override
    public void showItemsList(final List<String> itemsList,final String ext,String contentName, String contentDescription) {
        // The only caller of showCustomItemsList, so every request from here is sent with the
        // search source.
        showCustomItemsList(itemsList,ContentsConst.REQUEST_TYPE_SEARCH,ext,contentName,contentDescription);
    }
    @Override
    public void setRequestListener(RequestListener listener) {
        this.mRequestListener = listener;
    }

    private void showCustomItemsList(final List<String> itemsList,final String source,String ext, String contentName, String contentDescription){
        mAction.setDisappear(false);
        // Only ext is carried into the video info; the other two values are cleared.
        mAction.setVideoInfo(null, ext, null);
        // This is a class-wide field, so the "customer" type stays in effect for any other code
        // that reads UTAnalyUtils.Type.
        UTAnalyUtils.Type= "customer";

        // A null list gives a zero-length array and sends nothing; an empty list also gives a
        // zero-length array but still goes on to send a request.
        final String[] customIds =new String[itemsList==null?0:itemsList.size()];

        if(itemsList!=null){
            for (int i = 0; i < itemsList.size(); i++) {
                customIds[i] = itemsList.get(i);
            }
            AlibcMtop mtop=AlibcMtop.getInstance();
            // Only the app key, the ids, the fixed "0" and the source carry values; the other
            // string arguments are sent empty.
            RequestCustomDetail requestCustomDetail=new RequestCustomDetail(mAction.getAppKey(),"","","",customIds,"","0","",source);
            TvBuyLog.i(TAG,"showCustomItemsListRequest = "+ requestCustomDetail.toString());
            mtop. sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    TvBuyLog.v(TAG, "get good list success , response = " +  networkResponse.jsonData);
                    String hudongData=networkResponse.jsonData;
                    // Parsing follows the action's current orientation; a null result is allowed
                    // and is logged as " 0 " below.
                    List<GoodItem> resultGoodList= JsonResolver.resolveHuDong(hudongData, mAction.isHorizontalLayout());
                    TvBuyLog.v(TAG, "list size  = "+(resultGoodList==null?" 0 ":resultGoodList.size()));
                    GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.CONSTUM);
                    ADVBean advBean=new ADVBean();
                    advBean.setDefSearchPicItems(resultGoodList);
                    mAction.showGoodList(advBean);
                }

                @Override
                public void onError( int i, NetworkResponse networkResponse) {
                    if (mRequestListener != null) {
                        // The listener gets the same id list that was requested.
                        mRequestListener.onFail(itemsList);
                    }
                    TvBuyLog.e(TAG,"showCustomItemsList: errorMsg : "+networkResponse.errorMsg +", errorCode :"+networkResponse.errorCode);
                }
            }, requestCustomDetail);
        }else{
            if (mRequestListener != null) {
                // For a null list no request is made, and the listener is told with null in place
                // of a list.
                mRequestListener.onFail(null);
            }
        }
    }
}
