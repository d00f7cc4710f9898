package com.zalriria.android.venueprotocol.view.goods.model;

/**
 * One tag of a venue goods item, as the goods data lists it.
 */
public class ZalriRiaTagItemMO {
}
