// Stand-in for the AppMonitor dimension names (outside code, see README "Stand-ins").
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    public final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }
}
