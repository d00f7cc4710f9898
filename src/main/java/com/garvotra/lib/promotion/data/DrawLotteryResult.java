/*
 * Maps a lottery draw response to public fields through fastjson @JSONField names, with no methods
 * of its own. The nested BenefitDeliverDTO describes a delivered benefit and is also the type of
 * DqbRootBean.deliverDTO.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

public class DrawLotteryResult {

    /**
     * The JSON key lygUserAwardId lands in awardId, so a search by the JSON name will not find the
     * Java name.
     */
    @JSONField(name = "lygUserAwardId")
    public String awardId;
    @JSONField(name = "benefitStockId")
    public String benefitStockId;
    @JSONField(name = "BenefitDeliverDTO")
    public BenefitDeliverDTO deliverDTO;
    /**
     * This is a primitive, so a new instance holds false. A response without the win key leaves it
     * false.
     */
    @JSONField(name = "win")
    public boolean win;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "itemDTO")
    public ItemDTO itemDTO;

    public static class BenefitDeliverDTO {
        /**
         * effectiveEnd is renamed to endTime and kept as a String; nothing here parses it into a
         * time.
         */
        @JSONField(name = "effectiveEnd")
        public String endTime;
        @JSONField(name = "benefitValue")
        public String benefitValue;
        @JSONField(name = "benefitImage")
        public String benefitImage;
        @JSONField(name = "receiveId")
        public String receiveId;
        @JSONField(name = "benefitName")
        public String benefitName;
        @JSONField(name = "tips")
        public String tips;
        @JSONField(name = "benefitUnit")
        public String benefitUnit;
        @JSONField(name = "benefitType")
        public String benefitType;
        @JSONField(name = "benefitId")
        public String benefitId;
        @JSONField(name = "itemId")
        public String itemId;
        /**
         * benefitStockId appears both here and on the outer result, and the two are mapped
         * separately.
         */
        @JSONField(name = "benefitStockId")
        public String benefitStockId;
        @JSONField(name = "benefitDeliverId")
        public String benefitDeliverId;
    }

}
