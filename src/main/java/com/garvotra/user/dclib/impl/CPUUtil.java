/*
 * Reads two hardware facts: a serial number, tried first from the kernel's cpu listing and then
 * from the build properties, and the processor count the runtime reports.
 */
package com.garvotra.user.dclib.impl;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class CPUUtil {

    /**
     * The "Serial" line of /proc/cpuinfo (ARM boards), else the build's serial; "" when neither is known.
     */
    public static String getSerial(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    // colon > 0 requires a key before the colon; a Serial line without one is
                    // skipped.
                    if (colon > 0) {
                        String serial = line.substring(colon + 1).trim();
                        // An empty or all-zero value is not taken as a serial, and the search goes
                        // on to the next line.
                        if (!serial.isEmpty() && !serial.matches("0+")) {
                            return serial;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when the file is missing or unreadable, or has no usable Serial line.
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /**
     * Number of processors the VM sees.
     */
    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
