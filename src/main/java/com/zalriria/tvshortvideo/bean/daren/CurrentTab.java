/*
 * Pairs a name string with a value string; both start null, and the getters return them exactly as
 * last set.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class CurrentTab {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
