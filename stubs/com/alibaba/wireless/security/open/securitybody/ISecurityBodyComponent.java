// Stand-in for the security SDK's security-body (wua) component (outside code, see README "Stand-ins").
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extendParas, int flag, int env) throws SecException;
}
