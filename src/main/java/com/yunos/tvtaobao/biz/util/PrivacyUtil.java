package com.yunos.tvtaobao.biz.util;

import android.content.Context;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.zalriria.common.util.GarvoTraSDKInnerUri;

/**
 * The host app's privacy gate: when the global config turns privacy on and the user has not
 * agreed yet, the consent screen opens; it stores the answer as "privacy_checked".
 */
public class PrivacyUtil {

    public static void checkPrivacy(Context context) {
        GlobalConfig config = GlobalConfigInfo.getInstance().getGlobalConfig();
        if (config != null && config.privacyOn && !isPrivacyChecked()) {
            GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyFirst");
        }
    }

    public static boolean isPrivacyChecked() {
        return SharePreferences.getBoolean("privacy_checked");
    }
}
