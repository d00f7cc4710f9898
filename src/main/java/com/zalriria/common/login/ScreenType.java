package com.zalriria.common.login;

/**
 * Where a login view is shown: the full-screen page, or the buy panel's vertical or horizontal half.
 */
public enum ScreenType {
    FULL,
    HALF_VERTICAL,
    HALF_HORIZONTAL
}
