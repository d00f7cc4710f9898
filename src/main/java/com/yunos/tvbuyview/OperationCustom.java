/*
 * Contract for showing items given by id strings and for getting the same ids back when a request
 * fails.
 */
package com.yunos.tvbuyview;

import java.util.List;

public interface OperationCustom {
    void showItemsList(List<String> itemsList, String ext, String contentName, String contentDescription);

    void setRequestListener(RequestListener listener);

    interface RequestListener{
        void onFail(List<String> itemsList);
    }
}
