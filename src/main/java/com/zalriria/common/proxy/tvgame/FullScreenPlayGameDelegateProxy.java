/*
 * Contract for a full-screen game delegate that receives a game's details through setData.
 */
package com.zalriria.common.proxy.tvgame;

import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.proxy.ModuleProxyHelper;

public interface FullScreenPlayGameDelegateProxy extends ModuleProxyHelper{
    void setData(GameDetail gameDetail);
}
