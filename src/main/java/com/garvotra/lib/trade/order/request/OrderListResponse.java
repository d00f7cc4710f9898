/*
 * Models the bought-order list reply that RequestHelper.requestBoughtList parses with fastjson.
 * data holds page metadata and a group list, where each group maps keys to lists of cells, and
 * each cell carries typed, tagged data whose fields are looked up by key.
 */
package com.garvotra.lib.trade.order.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class OrderListResponse {

    @JSONField(name = "data")
    public OrderListData data;

    public static class OrderListData {

        @JSONField(name = "meta")
        public Meta meta;
        @JSONField(name = "group")
        public List<Map<String, List<Cell>>> group;
    }

    public static class Meta {
        @JSONField(name = "page")
        public Page page;
    }

    public static class Page {
        @JSONField(name = "fields")
        public Map<String, String> fields;
        @JSONField(name = "prefetchCount")
        public String prefetchCount;
    }

    public static class Cell {
        @JSONField(name = "cellData")
        public List<CellData> cellData;

        /**
         * Returns the first entry whose tag and type both match, ignoring case. It returns null if
         * either argument or the list is null, or if nothing matches.
         */
        public CellData findCellData(String type, String tag) {
            if (type == null || tag == null || cellData == null) {
                return null;
            }

            // The loop variable shadows the cellData field, so inside the loop the name means the
            // current element.
            for (CellData cellData : cellData) {
                if (tag.equalsIgnoreCase(cellData.tag)
                        && type.equalsIgnoreCase(cellData.type)) {
                    return cellData;
                }
            }
            return null;
        }

        @JSONField(name = "cellType")
        public String cellType;
    }

    public static class CellData {
        @JSONField(name = "fields")
        public Map<String, Object> fields;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "tag")
        public String tag;
        @JSONField(name = "type")
        public String type;

        /**
         * The value is cast unchecked to whatever type the caller assigns it to, so a wrong type
         * fails with ClassCastException at the caller, not here.
         */
        public <T> T getFieldData(String key) {
            Object result = fields.get(key);
            return (T) result;
        }
    }
}
