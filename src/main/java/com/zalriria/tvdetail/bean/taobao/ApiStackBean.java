package com.zalriria.tvdetail.bean.taobao;

import java.io.Serializable;

/**
 * One entry of a detail answer's apiStack: its name and its JSON text.
 */
public class ApiStackBean implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
