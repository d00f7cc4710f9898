// Stand-in for the UT analytics request signing (outside code, see README "Stand-ins").
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
