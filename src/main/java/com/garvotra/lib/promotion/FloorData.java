/*
 * Holds one promotion floor as parsed by fastjson: each JSONField name is the JSON key that fills
 * the differently named field, and the nested RecommendEntry carries the floor's header, footer
 * and load-more images.
 */
package com.garvotra.lib.promotion;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.lib.promotion.data.ItemDTO;

import java.util.List;

/**
 * 楼层数据
 */

public class FloorData {
    @JSONField(name = "itemDTOList") public List<ItemDTO> items;
    @JSONField(name = "floorNumList") public List<String> floorIds;
    @JSONField(name = "recommendEntryDTO") public RecommendEntry recommendEntry;

    public static class RecommendEntry {
        @JSONField(name = "recommendId") public String recommendId;
        @JSONField(name = "namePicHeadUrl") public String bgImg1; // 楼层头背景图
        @JSONField(name = "namePicTailUrl") public String bgImg2; // 楼层尾背景图
        /**
         * A plain int, so when the key is absent it keeps Java's default of 0.
         */
        @JSONField(name = "rowsLimit") public int rowsLimit;
        @JSONField(name = "showMorePicUrl") public String loadMoreImg; // 加载更多图片
        @JSONField(name = "floorNum") public String floorNum;
    }
}
