/*
 * Handles the reply to a daren data request. The JSON body is parsed into DarenData with fastjson,
 * and the header found under result and data is stored in the view's darenHeader and then passed
 * with that view to access$800.
 */
package com.zalriria.tvshortvideo.views;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;

class DarenVideoListView$7 implements NetworkClient.NetworkRequestListener {
    DarenVideoListView$7(DarenVideoListView view) {
        listView = view;
    }
    
    public void onSuccess(int code, NetworkResponse response) {
        DarenData darenData = (DarenData) JSON.parseObject(response.jsonData, DarenData.class);
        if (darenData != null) {
          DarenResult result = darenData.getResult();
            // A missing result or data leaves the previous header in place, and errors are ignored
            // as well.
            if (result != null && result.getData() != null) {
                listView.darenHeader = result.getData().getHeader();
                DarenVideoListView.access$800(listView, listView.darenHeader);
            }
        }
    }
    
    public void onError(int code, NetworkResponse response) {
    }

   final DarenVideoListView listView;
}
