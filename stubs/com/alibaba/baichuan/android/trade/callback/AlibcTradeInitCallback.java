// Stand-in for the Baichuan SDK's init callback (outside code, see README "Stand-ins").
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
