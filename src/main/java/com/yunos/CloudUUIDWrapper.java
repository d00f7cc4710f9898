package com.yunos;

import com.yunos.tvtaobao.uuid.CloudUUID;

/**
 * The host app's access to the device's cloud UUID.
 */
public class CloudUUIDWrapper {

    public static String getCloudUUID() {
        return CloudUUID.getCloudUUID();
    }
}
