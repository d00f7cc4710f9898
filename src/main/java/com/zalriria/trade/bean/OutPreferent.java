package com.zalriria.trade.bean;

/**
 * The item tag answer (mtop.taobao.garvotra.itemservice.getdetail), read by Gson: {"tag": {"outPreferentialId": "..."}}.
 */
public class OutPreferent {

    private Tag tag;

    public Tag getTag() {
        return tag;
    }

    public static class Tag {
        private String outPreferentialId;

        public String getOutPreferentialId() {
            return outPreferentialId;
        }
    }
}
