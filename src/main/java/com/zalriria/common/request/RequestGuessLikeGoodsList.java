/*
 * Describes a posted, no-login call with needWua set. It carries the appkey, a token from
 * SecurityUtil, the current nickname, and the caller's kmBus and business values.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.tvalibaselib.util.SecurityUtil;

import java.util.HashMap;

public class RequestGuessLikeGoodsList extends RequestBkbmBase {

    public RequestGuessLikeGoodsList(String kmBus, String business) {
        this.apiName = "mtop.taobao.garvotra.guessKmService.guess";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = true;

        paramMap = new HashMap<>();
        paramMap.put("appkey", CommonConstans.appkey);
        // The token and nickname are read once, when the request is built, so a later login or
        // token change needs a new request.
        paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
        paramMap.put("nick", UserManager.getNickName());
        paramMap.put("kmBus", kmBus);
        paramMap.put("business", business);

        initExt();
    }
}
