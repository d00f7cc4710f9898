// Stand-in for the TV image loader library: why a load failed, as told by universal-image-loader 1.9.5.
package com.tvlife.imageloader.core.assist;

public class FailReason {

    private final com.nostra13.universalimageloader.core.assist.FailReason reason;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason == null ? "UNKNOWN" : reason.getType() + ": " + reason.getCause();
    }
}
