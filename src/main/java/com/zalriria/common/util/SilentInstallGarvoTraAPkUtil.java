/*
 * Holds one silent-install listener in a shared instance created on first getInstance(), so the
 * code that sets the listener and the code that reads it meet through that instance. destroy()
 * only clears the listener, and the instance is kept. A null listener is stored as given and
 * returned until replaced.
 */
package com.zalriria.common.util;

import com.zalriria.common.listener.SilentInstallGarvoTraAPkListener;

public class SilentInstallGarvoTraAPkUtil {

    private static SilentInstallGarvoTraAPkUtil INSTANCE;

    public static SilentInstallGarvoTraAPkUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SilentInstallGarvoTraAPkUtil();
        }
        return INSTANCE;
    }

    /************** busniss *************/
    private SilentInstallGarvoTraAPkListener silentInstallGarvoTraAPkListener;
    public void setSilentInstallGarvoTraAPkListener(SilentInstallGarvoTraAPkListener silentInstallGarvoTraAPkListener) {
        this.silentInstallGarvoTraAPkListener = silentInstallGarvoTraAPkListener;
    }

    public SilentInstallGarvoTraAPkListener getSilentInstallGarvoTraAPkListener() {
        return silentInstallGarvoTraAPkListener;
    }
    /************** busniss END *************/

    public void destroy() {
        silentInstallGarvoTraAPkListener = null;
    }

}
