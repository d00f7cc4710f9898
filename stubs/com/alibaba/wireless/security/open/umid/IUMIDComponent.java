// Stand-in for the security SDK's device-token component (outside code, see README "Stand-ins").
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    void setOnlineHost(String host) throws SecException;

    String getSecurityToken(int env) throws SecException;
}
