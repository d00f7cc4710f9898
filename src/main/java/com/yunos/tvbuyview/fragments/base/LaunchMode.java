package com.yunos.tvbuyview.fragments.base;

/**
 * How FragmentManager.switchToShow puts a page on the stack.
 */
public enum LaunchMode {
    STANDARD,
    SINGLE_TOP,
    SINGLE_TASK,
    SINGLE_INSTANCE
}
