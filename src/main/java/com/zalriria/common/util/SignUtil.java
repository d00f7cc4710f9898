/*
 * Looks up an installed package by exact name and returns its first signing certificate as a hex
 * character string, or "" when no installed package has that name.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class SignUtil {

    private static final String TAG = "GarvoTra_SignUtil";

    /**
     * 输入packageName即可获取该应用的签名，如果该应用没有安装则返回空字符串
     * @param context
     * @param packageName
     * @return
     */
    public static String getSign(Context context, String packageName) {

        String sign = "";

        // Scans every installed package with signatures requested. Only the first signature is
        // logged and returned, even if the package has several.
        List<PackageInfo>infoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo>iter = infoList.iterator();
        while (iter.hasNext()){
            PackageInfo packageinfo = iter.next();
            String packageNameTemp = packageinfo.packageName;
            if (packageNameTemp.equals(packageName)) {
                Log.i(TAG, packageinfo.signatures[0].toCharsString());
                return packageinfo.signatures[0].toCharsString();
            }
        }
        return sign;
    }
}
