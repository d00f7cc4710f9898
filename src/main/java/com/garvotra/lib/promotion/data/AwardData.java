package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One page of the user's awards ("awards" of loadEntry and the getawardlist answer).
 */
public class AwardData {
    @JSONField(name = "pageNum")
    public int pageNum;
    @JSONField(name = "pageSize")
    public int pageSize;
    @JSONField(name = "hasNextPage")
    public boolean hasNextPage;
    @JSONField(name = "awards")
    public List<AwardInfo> awards;
}
