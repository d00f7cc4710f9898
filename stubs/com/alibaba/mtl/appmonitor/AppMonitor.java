// Stand-in for AppMonitor (outside code, see README "Stand-ins"): keeps the registered points and the committed statistics, for a test to read.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMonitor {
    public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        registered.add(module + "/" + monitorPoint);
    }

    public static class Stat {
        public static final List<Object[]> committed = Collections.synchronizedList(new ArrayList<Object[]>());

        /**
         * This stub only appends the point, dimensions and measures to committed, whereas the real
         * AppMonitor reports the statistic to its analytics service.
         */
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            committed.add(new Object[]{module + "/" + monitorPoint, dimensions, measures});
        }
    }
}
