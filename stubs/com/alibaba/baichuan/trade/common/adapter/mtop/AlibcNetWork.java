// Stand-in for the Baichuan SDK's pluggable network (outside code, see README "Stand-ins"): what AlibcMtop sends through.
package com.alibaba.baichuan.trade.common.adapter.mtop;

public interface AlibcNetWork extends NetworkClient {
}
