/*
 * Lets an implementation add common entries into a given analytics parameter map.
 */
package com.zalriria.common.delegate;

import java.util.Map;

public interface AnalyticParamDelegate {
    void fillCommonParams(Map<String,String> params);
}
