/*
 * Supplies a device identifier and a channel id to its callers.
 */
package com.zalriria.common.delegate;

/**
 * 获取设备的信息接口
 */

public interface DeviceInfoDelegate {
    String getUUID();
    /**
     * 频道id
     */
    String getChannelId();

}
