/*
 * Holds a name string and a value string with plain accessors; each getter returns null until its
 * setter has been called.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class Tabs {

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
