package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * Sent on logout: releases what this device's user agreed to for watching-buy (the auth contract).
 */
public class RequestReleaseContract extends RequestBkbmBase {
    public RequestReleaseContract() {
        apiName = "mtop.garvotra.genesis.contract.release";
        apiVersion = "1.0";
        isPost = true;
        authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<>();
        initExt();
    }
}
