package com.zalriria.common.login.listener;

import java.util.Map;

public interface OnShowIVPageListener {
    void showIVPage(Map paramMap, String paramString1, String paramString2);
}
