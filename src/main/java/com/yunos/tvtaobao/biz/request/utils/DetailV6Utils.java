package com.yunos.tvtaobao.biz.request.utils;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.Unit;

import org.json.JSONObject;

/**
 * The host app's view of the program's DetailV6Utils.
 */
public class DetailV6Utils {

    /**
     * The unit of the detail, or null when it has none or it doesn't parse.
     */
    public static Unit getUnit(TBDetailResultV6 dto) {
        JSONObject unit = com.zalriria.tvdetail.util.DetailV6Utils.getUnitJsonObject(dto);
        return unit == null ? null : JSON.parseObject(unit.toString(), Unit.class);
    }
}
