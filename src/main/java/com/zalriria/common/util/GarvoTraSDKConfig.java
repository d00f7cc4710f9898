/*
 * Reads the stored device environment name and maps it to an Environment, with ONLINE as the
 * fallback.
 */
package com.zalriria.common.util;

import android.content.Context;

import com.alibaba.baichuan.trade.common.Environment;

public class GarvoTraSDKConfig {

	public static Environment getCurrentEvn(Context context){
        Environment envModeEnum = null;
        String device_env = (String) SharedPreferencesUtils.getParam(context,"garvotra_device_env",Environment.ONLINE.name());
        // Names compare case-sensitively, so "pre" or an unknown value like "DAILY" yields ONLINE,
        // as does a missing preference through the default.
        if (Environment.ONLINE.name().equals(device_env)) {
            envModeEnum = Environment.ONLINE;
        } else if (Environment.PRE.name().equals(device_env)) {
            envModeEnum = Environment.PRE;
        } else if (Environment.TEST.name().equals(device_env)){
            envModeEnum = Environment.TEST;
        } else {
            envModeEnum = Environment.ONLINE;
        }
        return envModeEnum;
    }
}
