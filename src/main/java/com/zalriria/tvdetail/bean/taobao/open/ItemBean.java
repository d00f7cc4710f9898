/*
 * Holds the item's identity and pictures exactly as the answer gives them. Nothing is converted,
 * and absent parts stay null.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.util.List;
import java.io.Serializable;

/**
 * The item part of an open detail answer: id, title, pictures and the rounded sold count.
 */
public class ItemBean implements Serializable {
    private String itemId;
    private String title;
    /**
     * Picture urls in the server's order. The list is null when the answer has none.
     */
    private List<String> images;
    /**
     * A rounded, display-ready count as text, which is why it is kept as a String.
     */
    private String vagueSellCount;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getVagueSellCount() {
        return vagueSellCount;
    }

    public void setVagueSellCount(String vagueSellCount) {
        this.vagueSellCount = vagueSellCount;
    }

}
