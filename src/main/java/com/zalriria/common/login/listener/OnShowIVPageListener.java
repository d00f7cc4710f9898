/*
 * Callback asked to show an IV page, given parameters, a scene and a login token.
 */
package com.zalriria.common.login.listener;

import java.util.Map;

public interface OnShowIVPageListener {
    void showIVPage(Map params, String scene, String loginToken);
}
