/*
 * Wraps a header object with an item count; the count getter turns null into an empty string,
 * while the header getter can return null.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class DarenResultData {

    private DarenHeader header;
    private String itemCount;

    public DarenHeader getHeader() {
        return header;
    }

    public void setHeader(DarenHeader header) {
        this.header = header;
    }

    public String getItemCount() {
        return itemCount == null ? "" : itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }
}
