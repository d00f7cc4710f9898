/*
 * Builds a request for any API name and version the caller supplies, and can skip the extension
 * fields.
 */
package com.zalriria.tvalibaselib.request;

import java.io.Serializable;
import java.util.Map;

public class RequestCustom extends RequestBkbmBase {
    public RequestCustom(String apiName, String apiVersion, Map<String, Serializable> paramMap) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        // The caller's map itself is stored, not a copy, so initExt writes "logExt" and
        // "extParams" into the caller's own map.
        this.paramMap = paramMap;
        initExt();
    }
    public RequestCustom(String apiName, String apiVersion, Map<String, Serializable> paramMap, boolean isInitExt) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.paramMap = paramMap;
        // When false, no extension fields or "asac" header are added, and extHeaders is not
        // created.
        if(isInitExt)
             initExt();
    }
}
