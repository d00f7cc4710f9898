/*
 * Opens app screens for the SDK with view intents. One builds a home-module URI for a creator's
 * page and logs a tracking hit before opening it; the other opens a caller-supplied URI only when
 * it is not empty.
 */
package com.yunos.tvtaobao.live.delegate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.common.delegate.StarterDelegate;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

/**
 * APKStartDelegate，启动detegate实现
 *
 */
public class APKStartDelegate implements StarterDelegate {

    @Override
    public void startDaren(Map<String,String> map, Context context) {
        String videoName = map.get("VIDEO_NAME_KEY");
        String videoId = map.get("VIDEO_ID_KEY");
        String userId = map.get("USER_ID_KEY");
        // A missing userId is concatenated into the URI as the text "null".
        String stater = "zalriria://home?module=darenhome" + "&" + "userId" + "=" + userId;
        if(map!=null){
            // Sets the spm for the next page, then reports a button hit carrying the video name,
            // video id, creator id and the same spm.
            Utils.updateNextPageProperties("a2o0j.13523040.bottombar.daren");
            Utils.utControlHit(null, "Button_video_daren", Utils.getProperties(new String[]{"video_name", videoName,"video_id", videoId,"daren_id",userId,"spm","a2o0j.13523040.bottombar.daren"}));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stater));
        context.startActivity(intent);
    }

    @Override
    public void startKaoQuanBao(String stater,Context context) {


        // A null or empty URI opens nothing.
        if(!TextUtils.isEmpty(stater)){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stater));
            context.startActivity(intent);
        }

    }
}
