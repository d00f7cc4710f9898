/*
 * Builds a startup report request, API version 1.0 with no login, that sends the given string
 * under the key "params" along with the extension fields.
 */
package com.zalriria.tvalibaselib.request;

import java.util.HashMap;

public class ReportInfoRequest extends RequestBkbmBase{


    public ReportInfoRequest(String params) {
        this.apiName = "mtop.garvotra.genesis.systemstartup.reportInfo";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.paramMap = new HashMap<>();
        paramMap.put("params", params);
        initExt();
    }
}
