/*
 * On a successful follow request, it swaps the header follow icon to the followed image and
 * records the followed state locally. It then broadcasts a "fav.action" intent with type "add" and
 * the user id, sets the adapter's isFollowing to the string "true", and shows the adapter's toast.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.AddFollowResult;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

class DarenHomeFollowSuccessListener implements NetworkClient.NetworkRequestListener {

    final DarenHomeAdapter$3 parent;

    DarenHomeFollowSuccessListener(DarenHomeAdapter$3 v) {
        this.parent = v;
    }

    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {//关注
        AddFollowResult result = JSON.parseObject(networkResponse.jsonData, AddFollowResult.class);
        parent.darenHomeHeaderHolder.followIcon.setImageResource(R.drawable.shortvideo_daren_home_follow_focused);

        // 发送广播 改变关注状态
        Intent followIntent = new Intent("fav.action");
        followIntent.putExtra("type", "add");
        followIntent.putExtra("userId", parent.adapter.userId);
        // fromPage "daren" tags where this add came from; the unfollow broadcast sets no fromPage
        // extra.
        followIntent.putExtra("fromPage", "daren");
        OperationShortVideoUI.updateLocalDarenFollowingStatus(parent.adapter.userId, true);
        parent.adapter.context.sendBroadcast(followIntent);

        // isFollowing is kept as a string, "true" or "false", in step with the unfollow listener.
        parent.adapter.isFollowing = "true";
        parent.adapter.toast.show();
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {

    }
}
