// Stand-in for the mtop remote-business login context (outside code, see README "Stand-ins").
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String nickname;
}
