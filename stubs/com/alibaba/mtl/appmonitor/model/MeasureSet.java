// Stand-in for the AppMonitor measure names (outside code, see README "Stand-ins").
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    public final List<String> names = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        names.add(name);
        return this;
    }
}
