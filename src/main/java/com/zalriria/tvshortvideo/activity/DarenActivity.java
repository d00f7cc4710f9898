/*
 * Shows one user's home page on a TV screen: a header from the darenhome main request, then a
 * paged five-column grid of video feeds from the darenhome feed request, drawn by a
 * DarenHomeAdapter inside a CenterRecyclerView. onCreate sets up the grid, the load-more listener,
 * D-pad focus handling and an optional controller taken from the OperationShortVideoUI registered
 * under the intent's "contextKey". It then calls requestDarenHeader, whose success starts
 * requestDarenInfo for the first page. The fields page, hasNext and isRequestIng are shared
 * between the load-more listener and the feed callbacks to drive paging. onRestart refetches only
 * the header, and onDestroy reports the ids of exposed videos before teardown.
 */
package com.zalriria.tvshortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeed;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedResult;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.bean.daren.DarenResultData;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.views.CenterRecyclerView;
import com.zalriria.tvshortvideo.views.adapter.DarenHomeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DarenActivity extends BaseActivity {

    private static final String TAG = DarenActivity.class.getSimpleName();

    /**
     * RecyclerView
     */
    private CenterRecyclerView rvDaren;
    /**
     * 达人首页 RecyclerView adapter
     */
    private DarenHomeAdapter darenHomeAdapter;
    /**
     * 空布局
     */
    private LinearLayout llEmptyTip;
    /**
     * 达人Id
     */
    private String userId;
    /**
     * 当前 page
     */
    private int page = 1;
    /**
     * 是否还有下一页
     */
    private boolean hasNext = false;
    /**
     * 是否正在请求中
     */
    private boolean isRequestIng = false;
    /**
     * 每行显示个数
     */
    private int spanCount = 5;
    /**
     * Background image view; filled once in onCreate and not touched again.
     */
    ImageView bg;
    /**
     * Set true only when an OperationShortVideoUI instance exists for the intent's contextKey at
     * creation; onDestroy checks it before calling that instance's onDestroy.
     */
    boolean hasOperation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvBuyLog.d(TAG, "onCreate:");
        setContentView(R.layout.shortvideo_activity_daren);
        bg = (ImageView) findViewById(R.id.bg_iv);
        ImageLoaderManager.getImageLoaderManager(this).loadImage("https://img.alicdn.com/imgextra/i1/O1CN018cQmbO1TaKUGomuQ5_!!6000000002398-2-tps-1920-1080.png", bg, null);
        rvDaren = (CenterRecyclerView) findViewById(R.id.rv_daren);
        llEmptyTip = (LinearLayout) findViewById(R.id.ll_empty_tip);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, userId stays null. The header request is then sent without
            // a userId parameter, and requestDarenInfo returns at once, so no feeds load.
            userId = intent.getStringExtra("userId");
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        /**
         * 设置头、底部布局占 spanCount 个位置，即占一行，cell 只占一个位置
         */
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // darenHomeAdapter is only assigned further down. This lookup runs during layout,
                // after the adapter is attached, so the field is set by then. With spanCount 5, a
                // header or footer fills all 5 spans and each video cell takes 1, so cells form
                // rows of five.
                if (darenHomeAdapter.isHead(position) || darenHomeAdapter.isFoot(position)) {
                  return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        rvDaren.setLayoutManager(layoutManager);

        rvDaren.setOnLoadMoreListener(new CenterRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasNext and isRequestIng keep one page request in flight at a time. They also
                // stop paging once a page comes back with no feeds. page is raised before the
                // request and is rolled back if it fails.
                if (hasNext && !isRequestIng) {
                    page++;
                    requestDarenInfo(userId, page);
                }
            }
        });

        // The adapter must exist before the first layout pass, because the span lookup above calls
        // isHead and isFoot on it.
        darenHomeAdapter = new DarenHomeAdapter(this, userId);
        if (intent != null) {
            String key = intent.getStringExtra("contextKey");
            TvBuyLog.d("conkey", "key:" + key);
            if (key != null) {
                // When no instance is registered for the key, the adapter gets no controller or
                // initializer and hasOperation stays false.
                if (OperationShortVideoUI.getInstance(key) != null) {
                    hasOperation = true;
                    ShortVideoController controller = OperationShortVideoUI.getInstance(key).getController();
                    darenHomeAdapter.setController(controller);
                    darenHomeAdapter.setDarenInitializor(OperationShortVideoUI.getInstance(key).getDarenInitializor());
                }
            }
        }

        // RecyclerView only allows stable ids to be switched on before observers are registered,
        // so this must come before setAdapter.
        darenHomeAdapter.setHasStableIds(true);
        rvDaren.setAdapter(darenHomeAdapter);

        rvDaren.setOnDispatchKeyEventFocusViewIntercept(new CenterRecyclerView.OnDispatchKeyEventFocusViewIntercept() {
            @Override
            //控制shortvideo下移是顶部的焦点移到第二个
            public View onInterceptDispatchKeyEventFocusView(KeyEvent event) {
                // Pressing down while the last focus was at position 0, the header, moves focus to
                // attached child 1, the first video cell. Returning null leaves any other key to
                // the normal focus search.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (rvDaren.getLastFocusPosition() == 0) {
                        return rvDaren.getChildAt(1);
                    }
                }
                return null;
            }
        });

        requestDarenHeader(userId);
    }

    @Override
    public String getPageName() {
        // Also used as the page name of the exposure event sent in onDestroy.
        return "Page_index_daren";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TvBuyLog.d(TAG, "onRestart:");
        // Returning to this page refetches the header, so a follow state changed on another screen
        // shows up here. Unlike requestDarenHeader, this path doesn't change setDarenIsCanFollow
        // or request feeds, and its onError does nothing.
        if(SdkDelegateConfig.getRequestDelegate()!=null){

            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(userId)) {
                paramMap.put("userId", userId);
            }
            paramMap.put("source", "darenHome");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int ret, String jsonData) {
                    TvBuyLog.i(TAG, " requestDarenHeader  onSuccess ");
                    DarenData info = JSON.parseObject(jsonData, DarenData.class);
                    if (info != null) {
                        // darenhome/main返回的json
                        DarenResult result = info.getResult();
                        if(result != null &&  result.getData() != null) {
                            DarenResultData data = result.getData();
                            // 更新缓存中的值
                            DarenHeader.getCache().resetDarenHeaderFollowState(userId, data.getHeader());
                            darenHomeAdapter.setDarenHeaderData(data);
                            darenHomeAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(int ret, String errorCode, String errorMsg) {
                }
            });
        }

    }


    /**
     * onCreate方法中，1、调用darenhome/main，获取header信息，2、成功后调用darenhome/feed，获取feeds信息
     * @param userId
     *            达人 ID 信息
     */
    private void requestDarenHeader(String userId) {
        // Without a configured request delegate nothing is sent, and no error is shown.
        if(SdkDelegateConfig.getRequestDelegate()!=null){

            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(userId)) {
                paramMap.put("userId", userId);
            }
            paramMap.put("source", "darenHome");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int ret, String jsonData) {
                    TvBuyLog.i(TAG, " requestDarenHeader  onSuccess ");
                    DarenData info = JSON.parseObject(jsonData, DarenData.class);
                    if (info != null) {
                        // darenhome/main返回的json
                        DarenResult result = info.getResult();
                        if(result != null &&  result.getData() != null) {
                            DarenResultData data = result.getData();
                            // 更新缓存中的值
                            DarenHeader.getCache().resetDarenHeaderFollowState(userId, data.getHeader());
                            darenHomeAdapter.setDarenHeaderData(data);
                            // Following stays disabled until the feed response arrives. For page
                            // 1, each success path and the error path of requestDarenInfo turn it
                            // back on.
                            darenHomeAdapter.setDarenIsCanFollow(false);
                            darenHomeAdapter.notifyDataSetChanged();

                            // 调用feeds接口
                            requestDarenInfo(userId,page);
                        }
                    }else {
                        // Only a null parse result raises the dialog. A parsed object with no
                        // result or data does nothing, and feeds are not requested.
                        showErrorDialog("达人home接口返回为空", false);
                    }
                }

                @Override
                public void onError(int ret, String errorCode, String errorMsg) {
                    TvBuyLog.i(TAG, " requestDarenHeader  onError errorCode:"+errorCode+"   errorMsg："+errorMsg);
                    showErrorDialog(errorMsg, false);
                }
            });
        }

    }

    /**
     * 从 darenhome/feed 接口获取达人首页视频列表数据：result.data.feeds
     *
     * @param userId
     *            达人 ID
     * @param page
     *            分为第几页
     */
    public void requestDarenInfo(String userId, final int page) {
        // A null or empty userId returns before the loading dialog or isRequestIng is set, so the
        // load-more listener isn't blocked.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        TvBuyLog.i(TAG, "requestDarenInfo  userId = " + userId+", page = "+page);
        //请求数据前显示 loading 框
        OnWaitProgressDialog(true);

        // Raised before sending, so load-more events that arrive while this request is pending
        // don't send a second one.
        isRequestIng = true;
        if(SdkDelegateConfig.getRequestDelegate()!=null){

            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(userId)) {
                paramMap.put("userId", userId);
            }
            paramMap.put("tab", "10003");
            // A page below 1 is sent as "1". Because page is final, the callbacks below see the
            // page this request was for, not later changes to the field.
            if (page < 1) {
                paramMap.put("page", "1");
            } else {
                paramMap.put("page", page + "");
            }
            paramMap.put("source", "darenHome");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.feed", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int ret, String jsonData) {
                    DarenFeedData data = JSON.parseObject(jsonData, DarenFeedData.class);
                    OnWaitProgressDialog(false);
                    isRequestIng = false;
                    // hasNext is cleared on every success and only raised again when this page has
                    // feeds, so an empty page ends paging.
                    hasNext = false;
                    darenHomeAdapter.setHasNext(hasNext);
                    // Reads the feed list before this response is handed to the adapter, so it
                    // counts earlier pages only. With 5 columns, a list of 5 or fewer hides the
                    // no-more-data footer; 6 or more shows it.
                    if (darenHomeAdapter.getFeedsList() != null && darenHomeAdapter.getFeedsList().size()<=spanCount) {
                        darenHomeAdapter.setShowNoMoreData(false);
                    } else {
                        darenHomeAdapter.setShowNoMoreData(true);
                    }

                    if (data != null) {
                        DarenFeedResult result = data.getResult();
                        if (result != null && result.getData() != null) {
                            DarenFeed darenFeed = result.getData();
                            darenHomeAdapter.setDarenIsCanFollow(true);
                            // The page number goes to the adapter along with the data; how pages
                            // are merged is decided there.
                            darenHomeAdapter.setDarenFeedData(darenFeed, page);
                            List<DarenFeeds> feeds = darenFeed.getFeeds();
                            // The empty tip appears only when the first page has no feeds. An
                            // empty later page hides it and keeps the items already shown.
                            if (page == 1 && (feeds == null || feeds.size() == 0)) {
                                llEmptyTip.setVisibility(View.VISIBLE);
                            } else {
                                llEmptyTip.setVisibility(View.GONE);
                            }

                            if(feeds!=null && feeds.size()>0){
                                hasNext = true;
                                darenHomeAdapter.setHasNext(hasNext);
                            }
                        } else if (page == 1) {
                            llEmptyTip.setVisibility(View.VISIBLE);
                            darenHomeAdapter.setDarenIsCanFollow(true);
                            darenHomeAdapter.notifyDataSetChanged();
                        }
                    }else if(page == 1){
                        llEmptyTip.setVisibility(View.VISIBLE);
                        darenHomeAdapter.setDarenIsCanFollow(true);
                        darenHomeAdapter.notifyDataSetChanged();
                    }
                    // Runs on every success path, so the hasNext and footer changes above reach
                    // the views even when no new feeds arrived.
                    darenHomeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int ret, String errorCode, String errorMsg) {
                    OnWaitProgressDialog(false);
                    isRequestIng = false;
                    // Rolls back the increment done in onLoadMore. If the field is 3 and the
                    // request for page 3 fails, it returns to 2, so the next load-more asks for 3
                    // again. hasNext is not touched here, so paging can be retried.
                    if (page > 1) {
                        DarenActivity.this.page = page - 1;
                    }
                    if (page == 1) {
                        llEmptyTip.setVisibility(View.VISIBLE);
                        darenHomeAdapter.setDarenIsCanFollow(true);
                        darenHomeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // 设置是否发生了关注和取关的改变。
        RtEnv.set("DAREN_STATE_MIGHT_HAVE_CHANGED", true);
        // The adapter is released only on this back-key path. Leaving the activity any other way
        // goes straight to onDestroy, which doesn't call it.
        darenHomeAdapter.onDestroy();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stays empty when the adapter or its feed list is null. The exposure event below is still
        // sent in that case, with an empty video_id.
        StringBuffer videoIdsStr = new StringBuffer();
        if(darenHomeAdapter!=null && darenHomeAdapter.getFeedsList()!=null){
            List<DarenFeeds> feeds = darenHomeAdapter.getFeedsList();
            int exposeSize = 0;
            // Feeds up to and including the last exposed index are reported, capped at the list
            // size. With last index 3 and 10 feeds, ids 0 to 3 are sent as "id0,id1,id2,id3".
            if(darenHomeAdapter.getLastExposePosition()+1<feeds.size()){
                exposeSize = darenHomeAdapter.getLastExposePosition()+1;
            }else{
                exposeSize = feeds.size();
            }
            for(int i=0; i<exposeSize; i++){
                DarenFeeds darenFeeds = feeds.get(i);
                videoIdsStr.append(darenFeeds.getVideoId());
                if(i<exposeSize-1){
                    videoIdsStr.append(",");
                }
            }
        }
        if (hasOperation){
            // Looks the instance up again by the same contextKey; hasOperation only records that
            // it existed when the activity was created.
            OperationShortVideoUI.getInstance(getIntent().getStringExtra("contextKey")).onDestroy();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("video_id", videoIdsStr.toString());
        UTAnalyUtils.utExposeHit(getPageName(), "Expose_index_daren_videolist", params);
        // The base class teardown runs after the exposure report, so the page name and adapter are
        // still usable while the report is built.
        super.onDestroy();
    }

    @Override
    public Map<String, String> getPageProperties() {
        // spm-cnt is added only when the base class returns a map. A null map is returned
        // unchanged.
        Map<String, String> map = super.getPageProperties();
        if(map!=null){
            map.put("spm-cnt", "a2o0j.13821761");
        }
        return map;
    }
}
