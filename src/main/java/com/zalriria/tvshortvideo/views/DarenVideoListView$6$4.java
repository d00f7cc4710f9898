/*
 * Handles the reply to an unfollow request, mirroring the follow case with opposite values. On
 * success it shows the unfollowed image, sets followingState to "false", clears the local
 * following flag for the daren and broadcasts "fav.action" with type "remove" and the daren id.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

class DarenVideoListView$6$4 implements NetworkClient.NetworkRequestListener {
    DarenVideoListView$6$4(DarenVideoListView$6 outerListener) {
        outer = outerListener;
    }
    
    public void onSuccess(int code, NetworkResponse response) {
        outer.this$0.followButton.setImageResource(R.drawable.shortvideo_daren_home_unfollow_focused);
      outer.this$0.followingState = "false";
        Intent intent = new Intent("fav.action");
        intent.putExtra("type", "remove");
        intent.putExtra("userId",outer.this$0.darenId);
        OperationShortVideoUI.getInstance(outer.this$0.getContext()).updateLocalDarenFollowingStatus(outer.this$0.darenId, false);
        outer.this$0.getContext().sendBroadcast(intent);
    }
    
    /**
     * Errors do nothing, leaving the view marked as followed.
     */
    public void onError(int code, NetworkResponse response) {
    }

   final DarenVideoListView$6 outer;
}
