/*
 * Holds one promotion's tag and text lines, as the answer gives them.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.util.List;
import java.io.Serializable;

/**
 * One shop promotion: its tag text and its lines.
 */
public class ShopPromBean implements Serializable {
    private String iconText;
    /**
     * The promotion lines. DetailDataCenter joins such lines with "；" for display.
     */
    private List<String> content;

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

}
