// Stand-in for the mbuy trade SDK: told when a changed component needs the order worked out again.
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface LinkageDelegate {

    void respondToLinkage(LinkageNotification linkageNotification);
}
