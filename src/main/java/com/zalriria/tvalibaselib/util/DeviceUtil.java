/*
 * Collects device identifiers and environment facts for the library. These include a
 * "MAC"-prefixed station ID, separate wired and Wi-Fi MAC strings, IP addresses, package name,
 * total memory and fixed SDK version values. init must run first, because getStbID, getMac,
 * getWiredMac, getWifiMac and getPackageName() only return what init stored in static fields. init
 * fills them in order: station ID, package name, wired MAC, then Wi-Fi MAC. Values are cached in
 * unsynchronized static fields, and many lookups catch their exceptions and return null, "" or a
 * default instead of throwing.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.context.KernelContext;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtil {
    /**
     * Station ID set by initMacAddress: "MAC" followed by the hex address with no separators; null
     * until initMacAddress succeeds.
     */
    private static String stb_result = null;
    private static String packageName = "";
    /**
     * Only gates stack-trace printing in initMacAddress and getIp.
     */
    public static boolean DEBUG = false;
    private static String wiredMac;
    private static String wifiMac;
    /**
     * -1 means getSysMem has not yet parsed a value; once parsing succeeds it holds the total in
     * MB and is returned without rereading.
     */
    private static int totalSysMem = -1;

    private static boolean isTouchCached = false;
    private static boolean isTouchCachedValue = false;


    /**
     * The return value of getMacAddress is ignored because it is called only to fill wiredMac. A
     * failure in the Wi-Fi lookup is caught so it leaves wifiMac as it was instead of aborting
     * init.
     */
    public static void init(Context context) {
        initMacAddress(context);
        initPackageName(context);
        getMacAddress();
        try {
            wifiMac = getWifiModuleMac(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStbID() {
        return stb_result;
    }

    /**
     * Every interface is scanned, so if several are named eth0 the last one with a hardware
     * address wins. Example: bytes 00 1A 2B 3C 4D 5E give "00:1A:2B:3C:4D:5E", then
     * "MAC001A2B3C4D5E". The WifiManager fallback runs only while stb_result is still empty, and
     * its text is not uppercased. An exception keeps whatever stb_result held before.
     */
    public static String initMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("eth0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++) {
                        // The byte is formatted as an unsigned two-digit value, so -1 prints as
                        // "FF".
                        buf.append(String.format("%02X:", mac[idx]));
                    }
                    if (buf.length() > 0) {
                        // Drops the trailing colon left by the last "%02X:" append.
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    if (buf != null) {
                        String rtn = buf.toString();
                        rtn = rtn.replaceAll(":", "");
                        stb_result = "MAC" + rtn;
                    }
                }
            }
            if (TextUtils.isEmpty(stb_result)) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiMan.getConnectionInfo();
                String mac = info.getMacAddress();
                stb_result = "MAC" + mac.replace(":", "");
            }
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        return stb_result;
    }


    /**
     * Same eth0 scan as initMacAddress, but the colons are kept and the result goes to wiredMac.
     * It stays null (getWiredMac then gives "") when no eth0 has an address.
     */
    public static String getMacAddress() {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("eth0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++) {
                        buf.append(String.format("%02X:", mac[idx]));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    wiredMac = buf.toString();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return wiredMac;
    }

    /**
     * When the connection info reports the placeholder, the wlan0 interface is tried first, then
     * the sysfs file. Any exception from those returns the placeholder itself. Otherwise the
     * connection-info address is returned as is, or null when there is no WifiManager or
     * connection info.
     */
    public static String getWifiModuleMac(Context ctx) {
        String macAddr = null;
        // Placeholder MAC reported by Android 6.0+ instead of the real one
        String marshmallowMacAddress = "02:00:00:00:00:00";
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo connectinfo = wifiManager.getConnectionInfo();
            if (null != connectinfo && marshmallowMacAddress.equals(connectinfo.getMacAddress())) {
                try {
                    macAddr = getWifiModuleMacByInterface();
                    if (TextUtils.isEmpty(macAddr)) {
                        macAddr = getWifiModuleMacByFile(wifiManager);
                    }

                } catch (Exception e) {
                    macAddr = marshmallowMacAddress;
                }
            } else {
                if (null != connectinfo && null != connectinfo.getMacAddress()) {
                    macAddr = connectinfo.getMacAddress();
                }
            }
        }
        return macAddr;
    }

    /**
     * The first wlan0 interface decides the result: if it has no hardware address, null is
     * returned without checking later interfaces. Exceptions are swallowed and give null.
     */
    private static String getWifiModuleMacByInterface() {
        String macSerial = null;
        try {
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifs) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (null == macBytes) {
                        return macSerial;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                    break;
                }
            }
        } catch (Exception e) {
        }

        return macSerial;
    }

    /**
     * Wi-Fi is switched on so the address file can be read, then switched off again unless it was
     * fully enabled before. An exception while reading still restores the state and propagates to the
     * caller. The content is returned as read, without trimming.
     */
    private static String getWifiModuleMacByFile(WifiManager wifiMgr) throws Exception {
        boolean isEnabled = true;
        int wifiStateOld = wifiMgr.getWifiState();
        wifiMgr.setWifiEnabled(true);
        String ret;
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            ret = getStringFromStream(fin);
            fin.close();
        } finally {
            if (WifiManager.WIFI_STATE_ENABLED != wifiStateOld) {
                isEnabled = false;
            }
            wifiMgr.setWifiEnabled(isEnabled);
        }
        return ret;
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks and closes the stream even when reading
     * fails. A null stream gives null.
     */
    private static String getStringFromStream(InputStream is) throws IOException {
        String ret = null;
        if (null != is) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            ret = writer.toString();
        }
        return ret;
    }

    public static String getUUID() {
        return CloudUUID.getCloudUUID();
    }


    /**
     * Keeps overwriting result, so it ends as the last non-loopback address of the last interface
     * that has one, IPv4 or IPv6. It stays null when there is none or a SocketException occurs.
     */
    public static String getIp() {
        String result = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAdd = intf.getInetAddresses(); enumIpAdd.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAdd.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        result = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 供应用初始化包名，包名代表应用代表唯一性
     *
     * @param context 上下文
     * @return 包名
     */
    public static String initPackageName(Context context) {
        if (context == null) {
            return "";
        }
        packageName = context.getPackageName();
        return packageName;
    }

    /**
     * 获取包名，包名代表应用代表唯一性
     *
     * @return 包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * Prefers the cached name. Before initPackageName has stored one, it asks the context directly
     * without caching the answer.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        } else if (TextUtils.isEmpty(packageName)) {
            return context.getPackageName();
        }
        return packageName;
    }


    public static String getModel() {
        return Build.MANUFACTURER + " : " + Build.MODEL;
    }


    public static String getMac() {
        return DeviceUtil.getStbID();
    }


    public static String getWiredMac() {
        return wiredMac == null ? "" : wiredMac;
    }


    public static String getWifiMac() {
        return wifiMac == null ? "" : wifiMac;
    }

    /**
     * 获取系统总共内存，单位MB
     *
     * @return 系统内存，单位MB
     */
    public static int getSysMem() {
        // 缓存
        if (totalSysMem != -1) {
            return totalSysMem;
        }
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf("MemTotal:");
        // endIndex
        int end = content.indexOf('k');
        // 截取字符串信息
        content = content.substring(begin + 9, end).trim();
        try {
            // Integer division truncates, so 2047999 kB yields 1999.
            totalSysMem = (int) (Long.parseLong(content) / 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSysMem;
    }

    /**
     * 获取操作系统版本
     *
     * @return 返回操作系统版本
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = SystemConfig.getSystemVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }


    /**
     * 获取SDK版本
     *
     * @return 返回SDK版本
     */
    public static String getSdkVersion() {
        String version = "5.6.56";
        // The replace strips a "-SNAPSHOT" suffix if one is ever present in the literal.
        version = version.replace("-SNAPSHOT", "");
        return version;
    }

    /**
     * 获取SDK版本Code
     *
     * @return SDK版本Code
     */
    public static int getSdkVersionCode() {
        return 50656;
    }

    /**
     * Returns the user id only while a credential service exists and reports a valid session;
     * otherwise "".
     */
    public static String getUid() {
        if (KernelContext.credentialService != null && KernelContext.credentialService.isSessionValid()) {
            return KernelContext.credentialService.getSession().userid;
        }
        return "";
    }


    public static String getAndroidSystem() {
        return "android " + Build.VERSION.RELEASE;
    }

    /**
     * IPv6 is tried first (useIPv4 false) and IPv4 only when no IPv6 address is found; "" when
     * neither exists.
     */
    public static String getIPAddress() {
        String result = DeviceUtil.getIPAddress(false);
        if (TextUtils.isEmpty(result)) {
            result = DeviceUtil.getIPAddress(true);
        }
        return result;
    }

    private static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Each address is logged, including loopback ones, before filtering.
                    Log.d("aaa", "sAddr:" + addr.getHostAddress());

                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon only appears in IPv6 text, so its absence marks IPv4.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // Example: "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return "";
    }

    /**
     * The context is not used; the result comes only from BaseConstant.TOUCH.
     */
    public static boolean isTouch(Context c) {
        return BaseConstant.TOUCH;

    }

    /**
     * A state of enabling also counts as enabled. The default true is returned when there is no
     * WifiManager or the lookup throws.
     */
    public static boolean isWifiEnable(Context context) {
        boolean isEnable = true;
        try {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMan) {
                int state = wifiMan.getWifiState();
                isEnable = (WifiManager.WIFI_STATE_ENABLED == state || WifiManager.WIFI_STATE_ENABLING == state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public static void setWifiDisable(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMan) {
                wifiMan.setWifiEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
