/*
 * Shared order-type list; null until OrderListActivity loads it.
 */
package com.garvotra.lib.trade.order;

import java.util.List;

public final class OrderConfig {
    public static List<String> h5OrderTypes;
}
