package com.zalriria.common.listener;

/**
 * Back key handed to the page shown in a container; true when the page consumed it.
 */
public interface OnBackPressListener {
    boolean onBackPress();
}
