// Stand-in for the mtop remote-business login registry (outside code, see README "Stand-ins"): the login of each mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<Mtop, IRemoteLogin> logins = new HashMap<>();

    public static synchronized void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        logins.put(mtop, login);
    }

    public static synchronized IRemoteLogin getLogin(Mtop mtop) {
        return logins.get(mtop);
    }
}
