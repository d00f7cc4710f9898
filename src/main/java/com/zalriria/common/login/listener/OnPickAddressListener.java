/*
 * Marker interface that adds no methods to OnLoginListener, so implementers receive only its
 * callbacks.
 */
package com.zalriria.common.login.listener;

public interface OnPickAddressListener extends OnLoginListener {
}
