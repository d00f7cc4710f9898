// Stand-in for the security SDK (outside code, see README "Stand-ins"): no device token or security body can be made here, so
// each is empty, the device counts as no simulator, and the UMID host is kept.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.simulatordetect.ISimulatorDetectComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.util.HashMap;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private String umidHost;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            @Override
            public void setOnlineHost(String host) {
                umidHost = host;
            }

            @Override
            public String getSecurityToken(int env) throws SecException {
                return "";
            }
        };
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extendParas, int flag, int env) throws SecException {
                return "";
            }
        };
    }

    public ISimulatorDetectComponent getSimulatorDetectComp() {
        return new ISimulatorDetectComponent() {
            @Override
            public boolean isSimulator() throws SecException {
                return false;
            }
        };
    }
}
