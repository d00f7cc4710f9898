/*
 * Mirrors the JSON nesting with public fields and no accessors. Any link in the chain may be null.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The guarantees of an item: tradeConsumerService.service.items, each with a title.
 */
public class ConsumerProtection implements Serializable {

    public TradeConsumerService tradeConsumerService;

    public static class TradeConsumerService implements Serializable {
        public Service service;
    }

    public static class Service implements Serializable {
        public List<ServiceItem> items;
    }

    public static class ServiceItem implements Serializable {
        /**
         * Only title and desc are read from each guarantee.
         */
        public String title;
        public String desc;
    }
}
