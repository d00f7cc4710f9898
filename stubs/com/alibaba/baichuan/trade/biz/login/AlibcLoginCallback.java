// Sign-in stand-in (plain replacement for Baichuan's login callback; not the maker's code).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
