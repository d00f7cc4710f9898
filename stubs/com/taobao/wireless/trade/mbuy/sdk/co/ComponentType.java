// Stand-in for the mbuy trade SDK: the kind of a component, from its "type" string.
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentType {
    BIZ("biz"),
    LABEL("label"),
    SELECT("select"),
    TOGGLE("toggle"),
    UNKNOWN("unknown");

    private final String desc;

    ComponentType(String desc) {
        this.desc = desc;
    }

    /** The type whose string is desc; UNKNOWN for any other string or none. */
    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
