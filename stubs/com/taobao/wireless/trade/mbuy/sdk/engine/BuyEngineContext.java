// Stand-in for the mbuy trade SDK: what the engine made of the last answer it parsed.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

public class BuyEngineContext {

    List<Component> output = new ArrayList<>();

    /** The components in the order the answer's hierarchy gives them, after the split/join rules. */
    public List<Component> getOutput() {
        return output;
    }
}
