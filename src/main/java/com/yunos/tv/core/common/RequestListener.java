package com.yunos.tv.core.common;

/**
 * Result of a host request: the data, 200 on success (else an error code), and the error message.
 */
public interface RequestListener<T> {
    void onRequestDone(T data, int resultCode, String msg);
}
