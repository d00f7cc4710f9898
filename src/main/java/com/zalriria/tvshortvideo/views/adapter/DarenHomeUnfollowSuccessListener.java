/*
 * On a successful unfollow request, it restores the unfollow icon and sets the adapter's
 * isFollowing to "false". It then records false locally and broadcasts "fav.action" with type
 * "remove" and the same user id.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

class DarenHomeUnfollowSuccessListener implements NetworkClient.NetworkRequestListener {

    final DarenHomeAdapter$3 parent;

    DarenHomeUnfollowSuccessListener(DarenHomeAdapter$3 v) {
        this.parent = v;
    }

    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {
        parent.darenHomeHeaderHolder.followIcon.setImageResource(R.drawable.shortvideo_daren_home_unfollow_focused);
        parent.adapter.isFollowing = "false";

        Intent unfollowIntent = new Intent("fav.action");
        unfollowIntent.putExtra("type", "remove");
        unfollowIntent.putExtra("userId", parent.adapter.userId);
        // Unlike the follow path, the broadcast carries no fromPage extra and no toast is shown.
        OperationShortVideoUI.updateLocalDarenFollowingStatus(parent.adapter.userId, false);
        parent.adapter.context.sendBroadcast(unfollowIntent);
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
    }
}
