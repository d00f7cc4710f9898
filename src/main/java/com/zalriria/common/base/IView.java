/*
 * Marker interface for views; it declares no methods.
 */
package com.zalriria.common.base;

public interface IView {
}
