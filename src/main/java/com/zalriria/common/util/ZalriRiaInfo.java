/*
 * Reads the installed version code of the ZalriRia app, choosing the package name by the
 * SystemConfig YunOS flag, and uses that code to report whether the app is installed.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalriria.tvalibaselib.util.SystemConfig;

public class ZalriRiaInfo {
	public static int getAppVersion(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo pInfo;
		try {
			if(SystemConfig.SYSTEM_YUNOS_4_0) {
				TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is YunOS.");
				pInfo = pm.getPackageInfo("com.yunos.zalriria", PackageManager.GET_ACTIVITIES);
			} else {
				TvBuyLog.i("ZalriRiaInfo", "ZalriRia version is Android.");
				pInfo = pm.getPackageInfo("rca.rc.zalriria", PackageManager.GET_ACTIVITIES);
			}
			if(pInfo != null){
				return pInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// -1 means the chosen package was not found.
		return -1;
	}
	public static boolean isExist(Context context){
		int version = getAppVersion(context);
		TvBuyLog.i("AppInfo", "isExist version : " + version);
		// Only positive codes count, so a version code of 0 is treated as not installed.
		if(version > 0){
			return true;
		}
		return false;
	}
	
	public static String getSDKVersion() {
	    return "5.6.56";
	}
}
