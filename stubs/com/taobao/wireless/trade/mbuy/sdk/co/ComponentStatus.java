// Stand-in for the mbuy trade SDK: whether a component can be used, from its "status" string.
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentStatus {
    NORMAL("normal"),
    DISABLE("disable");

    private final String desc;

    ComponentStatus(String desc) {
        this.desc = desc;
    }

    /** DISABLE for "disable"; NORMAL for any other string or none. */
    public static ComponentStatus getComponentStatusByDesc(String desc) {
        return DISABLE.desc.equals(desc) ? DISABLE : NORMAL;
    }
}
