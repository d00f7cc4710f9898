// Stand-in for the Baichuan SDK's environment switch (outside code, see README "Stand-ins"): the order is that of the domains in MtopSetting.setMtopDomain.
package com.alibaba.baichuan.trade.common;

public enum Environment {
    ONLINE, PRE, TEST
}
