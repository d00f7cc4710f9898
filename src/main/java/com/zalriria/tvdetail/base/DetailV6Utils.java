/*
 * Static helpers that read parts of a TBDetailResultV6. Two of them take the value string of the
 * first apiStack entry and parse it: getUnit uses fastjson to build a Unit, and getUnitJsonObject
 * builds an org.json JSONObject. The third passes the mock-data string to GsonUtil to get a
 * MockData.
 */
package com.zalriria.tvdetail.base;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.zalriria.common.bean.GsonUtil;
import com.zalriria.common.bean.MockData;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ApiStackBean;
import com.zalriria.tvdetail.bean.taobao.Unit;

import org.json.JSONObject;

public class DetailV6Utils {

    public static Unit getUnit(TBDetailResultV6 tbDetailResultV6) {
        Unit unitBean = null;
        try {
            // A null result, a null or empty apiStack (index 0 then throws) or malformed JSON is
            // caught here and printed, so the caller gets null instead of an exception.
            String rollbackUnit = tbDetailResultV6.getApiStack().get(0).getValue();
            unitBean = JSON.parseObject(rollbackUnit, Unit.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return unitBean;
    }

    public static JSONObject getUnitJsonObject(TBDetailResultV6 tbDetailResultV6) {
        JSONObject unitJsonObject = null;
        try {
            String rollbackUnit = tbDetailResultV6.getApiStack().get(0).getValue();
            unitJsonObject = new JSONObject(rollbackUnit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return unitJsonObject;
    }

    public static MockData getMockdata(TBDetailResultV6 tbDetailResult) {
        MockData mockData = null;
        // getMockData is read twice, so the result and the string are both null-checked first;
        // when either is null, null is returned without calling GsonUtil.
        if (tbDetailResult != null && tbDetailResult.getMockData() != null) {
            String value = tbDetailResult.getMockData();
            mockData =  GsonUtil.parseJson(value, new TypeToken<MockData>() {
            });

        }
        return mockData;
    }

}
