/*
 * Records page-load statistics through AppMonitor under module "zalriria" and point "pageload".
 * init registers four dimensions and four measures once, attaches LifeCallBack to the
 * Application's activity lifecycle and starts FpsMonitor. report fills the dimensions from global
 * app settings plus an optional page name, fills the measures from the given map plus current heap
 * use, and commits one record. report does nothing until init has run.
 */
package com.zalriria.common.apm;

import android.app.Application;
import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.DeviceUtil;

import java.io.InputStream;
import java.util.Map;

public class ReportUtil {

    public static final String KEY1 = "channelName";
    public static final String KEY2 = "version";
    public static final String KEY3 = "debug";
    public static final String KEY4 = "sdkpage";

    public static final String KEY_1 = "pageTime";
    public static final String KEY_2 = "MemInfo";
    public static final String KEY_3 = "initTime";
    public static final String KEY_4 = "fps";

    /**
     * Guards one-time registration and gates report; it is set before the lifecycle hook, so a
     * failed hook is not retried.
     */
    private static boolean INITED = false;
    /**
     * Command and argument run by cpuLoad.
     */
    private static String[] DATA = {"/system/bin/cat", "/proc/cpuinfo"};

    public static void init(Context context) {
        if (!INITED) {

            DimensionSet dimensionSet = DimensionSet.create()
                    .addDimension(KEY1)
                    .addDimension(KEY2)
                    .addDimension(KEY3)
                    .addDimension(KEY4);

            MeasureSet measureSet = MeasureSet.create()
                    .addMeasure(KEY_1)
                    .addMeasure(KEY_2)
                    .addMeasure(KEY_3)
                    .addMeasure(KEY_4);
            AppMonitor.register("zalriria", "pageload", measureSet, dimensionSet);
            INITED = true;

            // The Application is taken from the context itself or from its application context; if
            // neither is an Application, page timing is never hooked in.
            Application app = null;
            if (context instanceof Application) {
                app = (Application) context;
            } else {
                Context c = context.getApplicationContext();
                if (c instanceof Application) {
                    app = (Application) c;
                }
            }

            if (app != null) {
                app.registerActivityLifecycleCallbacks(LifeCallBack.getInstance());
            }
            FpsMonitor.init();
        }


    }

    public static void report(Map<String, Object> params) {
        if (INITED) {
            DimensionValueSet dvs = DimensionValueSet.create();
            dvs.setValue(KEY1, BaseConstant.appkey);
            dvs.setValue(KEY2, DeviceUtil.getSdkVersion());
            dvs.setValue(KEY3, "" + DeviceUtil.DEBUG);

            // Records without a page name are grouped under "no_page".
            if (params.containsKey(KEY4)) {
                dvs.setValue(KEY4, (String) params.get(KEY4));
            } else {
                dvs.setValue(KEY4, "no_page");
            }

            MeasureValueSet mvs = MeasureValueSet.create();
            appendKey(params, mvs, KEY_1);

            // Heap use is measured at commit time and added to every record, whatever the map
            // holds.
            mvs.setValue(KEY_2, getMem());

            appendKey(params, mvs, KEY_3);
            appendKey(params, mvs, KEY_4);

            AppMonitor.Stat.commit("zalriria", "pageload", dvs, mvs);
        }
    }

    /**
     * Keys absent from the map are skipped; a present value must be a boxed Double or the cast
     * throws ClassCastException.
     */
    private static void appendKey(Map<String, Object> params, MeasureValueSet mvs, String key) {
        if (params.containsKey(key)) {
            mvs.setValue(key, (Double) params.get(key));
        }
    }


    private static double getMem() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemInBytes = runtime.maxMemory();
        // This works out to used = totalMemory − freeMemory. For example, max 256 MB, total 100 MB
        // and free 40 MB give available 196 MB and used 60 MB, returned as 60.0.
        long availableMemInBytes = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        long usedMemInBytes = maxMemInBytes - availableMemInBytes;
        double usedMemInMb = usedMemInBytes / 1024.0F / 1024.0F;
        return usedMemInMb;
    }

    /**
     * Runs the command in DATA and joins its standard output read in 1024-byte chunks; any failure
     * is printed and whatever was read so far, possibly an empty string, is returned.
     */
    private static String cpuLoad() {
        byte[] byteArry = new byte[1024];
        String Holder = "";
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(DATA);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            int len;
            while ((len = inputStream.read(byteArry)) != -1) {
                Holder = Holder + new String(byteArry, 0, len);
            }
            inputStream.close();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return Holder;
    }
}
