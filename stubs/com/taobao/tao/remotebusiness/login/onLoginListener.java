// Stand-in for the mtop remote-business login listener (outside code, see README "Stand-ins").
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
