/*
 * Handles the reply to the profile header request for a DarenActivity and, only when it carries
 * data, starts the feed request, so the header is always set before any feed page. Following is
 * turned off when the header is shown and turned back on by DarenFeedRequestListener. A body that
 * parses to null or a network error shows an error dialog. A result or data that is null does
 * nothing: no dialog and no feed request.
 */
package com.zalriria.tvshortvideo.activity;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.bean.daren.DarenResultData;

class DarenHeaderRequestListener implements NetworkClient.NetworkRequestListener {
    final DarenActivity activity;
    final String userId;

    DarenHeaderRequestListener(DarenActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {
        TvBuyLog.i(DarenActivity.TAG, " requestDarenHeader  onSuccess i:" + i);
        DarenData darenData = JSON.parseObject(networkResponse.jsonData, DarenData.class);
        if (darenData != null) {
            DarenResult result = darenData.getResult();
            if (result != null) {
                if (result.getData() != null) {
                    DarenResultData darenResultData = result.getData();
                    activity.adapter.setDarenHeaderData(darenResultData);
                    // Stays off until the feed listener sets it to true, which happens when feed
                    // data arrives or page 1 comes back empty or fails.
                    activity.adapter.setDarenIsCanFollow(false);
                    activity.adapter.notifyDataSetChanged();
                    // Uses the activity's current page, not a fixed first page.
                    activity.requestDarenInfo(userId, activity.page);
                }

            }
        } else {
            activity.showErrorDialog(networkResponse.errorMsg, false);
        }
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
        TvBuyLog.i(DarenActivity.TAG, " requestDarenHeader  onError i:" + i);
        activity.showErrorDialog(networkResponse.errorMsg, false);
    }
}
