/*
 * Plain data holder filled by fastjson; note that JSON key gmtModified lands in date and
 * benefitDesc in status.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

public class AwardInfo {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "gmtModified")
    public String date;
    @JSONField(name = "pictUrl")
    public String pictUrl;
    @JSONField(name = "benefitDesc")
    public String status;
}
