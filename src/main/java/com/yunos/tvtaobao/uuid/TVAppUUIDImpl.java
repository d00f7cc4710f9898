package com.yunos.tvtaobao.uuid;

public class TVAppUUIDImpl {
    /**
     * Where the device's UUID was found.
     */
    public enum UUID_FORM_WHERE {
        NONE, LOCAL
    }
}
