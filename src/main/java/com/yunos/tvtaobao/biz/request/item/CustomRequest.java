package com.yunos.tvtaobao.biz.request.item;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.tvalibaselib.request.RequestCustom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of any API for the host app. Like the SDK's request delegate, it takes the marker keys
 * (AUTH_PARAM_KEY____, need_auth____, needWua__) out of the params into the request's flags.
 */
public class CustomRequest extends RequestCustom {

    public CustomRequest(String api, String apiVersion, Map<String, String> params, boolean needLogin) {
        super(api, apiVersion, toParamMap(params));
        this.needLogin = needLogin;
        Object authParams = paramMap.remove("AUTH_PARAM_KEY____");
        if (authParams != null && !"".equals(authParams)) {
            this.authParams = (String) authParams;
        }
        if ("true".equalsIgnoreCase((String) paramMap.remove("need_auth____"))) {
            this.needAuth = true;
        }
        if ("true".equalsIgnoreCase((String) paramMap.remove("needWua__"))) {
            this.needWua = true;
        }
    }

    private static Map<String, Serializable> toParamMap(Map<String, String> params) {
        Map<String, Serializable> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }

    /**
     * With a session, the request carries the logged-in user's session id ("sid") when there is one.
     */
    public void setNeedSession(boolean needSession) {
        if (needSession && CredentialManager.INSTANCE.isSessionValid()) {
            paramMap.put("sid", CredentialManager.INSTANCE.getSession().openSid);
        } else {
            paramMap.remove("sid");
        }
    }
}
