/*
 * Handles the reply to one paged feed request for a DarenActivity by parsing the JSON body into
 * DarenFeedData and passing the feed and page number to the activity's adapter. Both callbacks
 * hide the wait dialog and clear the activity's loading flag. On success, hasMore ends true only
 * when the page returned at least one feed. On page 1, a missing result, missing data or an empty
 * feed list shows the empty tip layout and re-enables following; later pages leave the screen as
 * it is.
 */
package com.zalriria.tvshortvideo.activity;

import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenFeed;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedResult;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;

import java.util.List;

class DarenFeedRequestListener implements NetworkClient.NetworkRequestListener {
    final DarenActivity activity;
    final int page;

    DarenFeedRequestListener(DarenActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(int i, NetworkResponse mtopResponse) {
        TvBuyLog.i(DarenActivity.TAG, " requestDarenInfo  onSuccess i:" + i);
        DarenFeedData videoFeedData = JSON.parseObject(mtopResponse.jsonData, DarenFeedData.class);
        activity.OnWaitProgressDialog(false);
        activity.loading = false;
        // Reset first so every path without a non-empty feed list stops paging; only the check
        // further down turns it back on.
        activity.hasMore = false;
        // Checked before the new page reaches the adapter: with spanCount 4, a list of 3 items
        // fits one row, so the no-more-data footer stays hidden, while 5 items shows it.
        if(activity.adapter.getFeedsList() != null && activity.adapter.getFeedsList().size() <= activity.spanCount){
            activity.adapter.setShowNoMoreData(false);
        }else{
            activity.adapter.setShowNoMoreData(true);
        }
        activity.adapter.notifyDataSetChanged();
        if (videoFeedData != null) {
            DarenFeedResult result = videoFeedData.getResult();
            if (result != null && result.getData() != null) {
                DarenFeed darenFeed = result.getData();
                activity.adapter.setDarenIsCanFollow(true);
                activity.adapter.setDarenFeedData(darenFeed,page);
                List<DarenFeeds> feeds = darenFeed.getFeeds();
                // The empty tip is only for the first page; an empty later page keeps the items
                // already shown.
                if (page == 1 && (feeds == null || feeds.size() == 0)) {
                    activity.emptyTipLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyTipLayout.setVisibility(View.GONE);
                }

                // A non-empty page means the server may hold another, so paging stays on.
                if (feeds != null && feeds.size() > 0) {
                    activity.hasMore = true;
                }


            } else {
                // A later page with no result changes nothing beyond the flags reset above.
                if (page == 1) {
                    activity.emptyTipLayout.setVisibility(View.VISIBLE);
                    activity.adapter.setDarenIsCanFollow(true);
                    activity.adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (page == 1) {
                activity.emptyTipLayout.setVisibility(View.VISIBLE);
                activity.adapter.setDarenIsCanFollow(true);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
        TvBuyLog.i(DarenActivity.TAG, " requestDarenInfo  onError i:" + i);
        activity.OnWaitProgressDialog(false);
        activity.loading = false;
        // hasMore is left unchanged here, so a failed later page does not stop paging.
        if (page == 1) {
            activity.emptyTipLayout.setVisibility(View.VISIBLE);
            activity.adapter.setDarenIsCanFollow(true);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
