// Stand-in for the mbuy trade SDK: turns the components of one tagged group (the tagged component and all below it) into the components that the output shows.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

public interface SplitJoinRule {

    List<Component> execute(List<Component> input);
}
