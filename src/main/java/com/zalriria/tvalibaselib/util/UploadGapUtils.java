package com.zalriria.tvalibaselib.util;

import java.util.Map;

/**
 * Reports an init failure. Requests can't go out when the SDK failed to start, so the report is an analytics
 * event.
 */
public class UploadGapUtils {

    public void uploadReport(Map<String, String> extra) {
        UTAnalyUtils.utCustomHit("tvtaosdk_init_fail", extra);
    }
}
