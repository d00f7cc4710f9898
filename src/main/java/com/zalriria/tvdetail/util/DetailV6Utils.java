/*
 * Takes the value string of the first apiStack entry of a V6 detail result and parses it, either
 * into a Unit with fastjson or into an org.json object. It also parses the result's mock data
 * string with Gson.
 */
package com.zalriria.tvdetail.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.zalriria.common.bean.GsonUtil;
import com.zalriria.common.bean.MockData;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ApiStackBean;
import com.zalriria.tvdetail.bean.taobao.Unit;

import org.json.JSONObject;

public class DetailV6Utils {

    public static Unit getUnit(TBDetailResultV6 dto) {
        Unit unit = null;
        // Here and in getUnitJsonObject, any failure is printed and null is returned. This covers
        // a null dto, an empty apiStack or bad JSON.
        try {
            String value = ((ApiStackBean) dto.getApiStack().get(0)).getValue();
            unit = JSON.parseObject(value, Unit.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }
    public static JSONObject getUnitJsonObject(TBDetailResultV6 dto) {
        JSONObject unit = null;
        try {
            String value = ((ApiStackBean) dto.getApiStack().get(0)).getValue();
            unit = new JSONObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }

    public static MockData getMockdata(TBDetailResultV6 dto) {
        MockData unit = null;
        // Null is returned when dto or its mock data is absent.
        if(dto !=null && dto.getMockData()!=null) {
            String mockData = dto.getMockData();

            unit = GsonUtil.parseJson(mockData, new TypeToken<MockData>() {
            });
        }
        return unit;
    }

}
