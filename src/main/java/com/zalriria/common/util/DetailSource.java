package com.zalriria.common.util;

/**
 * Which screen shows an item detail: the buy panel (horizontal or vertical) or a KM venue.
 */
public enum DetailSource {
    TVBUY_HORIZONTAL,
    TVBUY_VERTICAL,
    KM_VENUE
}
