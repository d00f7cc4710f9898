package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The price section of an open detail answer: the shop promotions, each with a title and a content line.
 */
public class PriceSectionData implements Serializable {

    public Promotion promotion;

    public static class Promotion implements Serializable {
        public List<PromotionItem> items;
    }

    public static class PromotionItem implements Serializable {
        public String stitle;
        public String scontent;
    }
}
