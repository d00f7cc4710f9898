// Sign-in stand-in (plain replacement for the member SDK's device info; not the maker's code).
package com.ali.auth.third.core.device;

public class DeviceInfo {
    /** Set by whoever knows the device id; none is made up here. */
    public static String deviceId;
}
