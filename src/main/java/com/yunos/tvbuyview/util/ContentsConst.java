package com.yunos.tvbuyview.util;

/**
 * Constants shared by the panel's requests: the "source" of a goods request, and the buildOrder
 * error codes that mean the buyer has no delivery address.
 */
public class ContentsConst {
    public static final String REQUEST_TYPE_SEARCH = "search";
    public static final String REQUEST_TYPE_TIMELINE = "timeline";

    public static final String ADDRESS_EMPTY = "ADDRESS_EMPTY";
    public static final String NO_ADDRESS = "NO_ADDRESS";
}
