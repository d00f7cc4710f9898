/*
 * A network listener that, when an unfollow request succeeds, sets the given panel's flag to
 * "false", shows the focused unfollowed icon, records the status locally and broadcasts a
 * fav.action remove for the panel's creator; errors change nothing.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

class FollowRemoveListener implements NetworkClient.NetworkRequestListener {
    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {
        darenVideoListView.ivDarenFollow.setImageResource(R.drawable.shortvideo_daren_home_unfollow_focused);
        darenVideoListView.following = "false";
        Intent intent = new Intent("fav.action");
        intent.putExtra("type","remove");
        intent.putExtra("userId",darenVideoListView.userId);
        OperationShortVideoUI.getInstance(darenVideoListView.getContext());
        OperationShortVideoUI.updateLocalDarenFollowingStatus(darenVideoListView.userId, false);
        darenVideoListView.getContext().sendBroadcast(intent);
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
    }

    /**
     * Panel whose package-visible fields are updated; held strongly for this listener's life.
     */
    final DarenVideoListView darenVideoListView;

     FollowRemoveListener(DarenVideoListView darenVideoListView) {
        this.darenVideoListView = darenVideoListView;
    }
}
