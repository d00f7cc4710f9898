// Stand-in for the AppMonitor dimension values (outside code, see README "Stand-ins").
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    public final Map<String, String> values = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }
}
