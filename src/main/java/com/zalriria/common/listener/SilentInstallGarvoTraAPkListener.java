package com.zalriria.common.listener;

/**
 * Set by the host app: asked to install the maker's TV app when the detail page offers it.
 */
public interface SilentInstallGarvoTraAPkListener {
    void needInstallGarvoTraAPk();
}
