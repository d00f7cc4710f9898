/*
 * Handles the reply to a follow request started by the enclosing listener. On success it shows the
 * followed image on the follow button, sets followingState to the string "true", marks the daren
 * as followed in the local store and broadcasts a "fav.action" intent with type "add" and the
 * daren id.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Intent;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;

class DarenVideoListView$6$3 implements NetworkClient.NetworkRequestListener {
   DarenVideoListView$6$3(DarenVideoListView$6 outerListener) {
       outer = outerListener;
    }
    
    public void onSuccess(int code, NetworkResponse response) {
        outer.this$0.followButton.setImageResource(R.drawable.shortvideo_daren_home_follow_focused);
       outer.this$0.followingState = "true";
        Intent intent = new Intent("fav.action");
        intent.putExtra("type", "add");
        intent.putExtra("userId",outer.this$0.darenId);
        OperationShortVideoUI.getInstance(outer.this$0.getContext()).updateLocalDarenFollowingStatus(outer.this$0.darenId, true);
        outer.this$0.getContext().sendBroadcast(intent);
    }
    
    /**
     * Failures are ignored, so the button and the state stay as they were.
     */
    public void onError(int code, NetworkResponse response) {
    }

   final DarenVideoListView$6 outer;
}
