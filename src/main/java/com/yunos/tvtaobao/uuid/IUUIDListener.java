package com.yunos.tvtaobao.uuid;

public interface IUUIDListener {
    /**
     * code 0 is success; time is the seconds that the generation took.
     */
    void onCompleted(int code, float time);
}
