/*
 * Decides whether to open the SDK's privacy screens, which are reached through internal URIs, from
 * flags in shared preferences and build constants. checkPrivacy shows the first-run privacy screen
 * while the stored "privacy_checked" flag is false. checkForUpdate runs only for a logged-in user:
 * it records the current agreement version and shows the agreement notice when the stored version
 * differs. Any Throwable from either path is swallowed.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.tvalibaselib.util.BaseConstant;

public class PrivacyUtil {
    private static final String TAG = "PrivacyUtil";
    /**
     * Only a true value ever short-circuits later calls; while the stored flag is false, each call
     * reads preferences again and may show the screen again.
     */
    private static volatile boolean privacyChecked = false;

    public static void checkPrivacy(Context context) {
        if (privacyChecked) {
            return;
        }
        try {
            privacyChecked = SharePreferences.getBoolean(context, "privacy_checked",  false);
            if (BaseConstant.KEY_SDK_PRIVACY_ON && !privacyChecked) {
                try {
                    GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyFirst");
                } catch (Exception e) {
                    Log.e(TAG, "failed to show privacy ui");
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void checkForUpdate(Context context) {
        if (!UserManager.isLogin()) {
            return;
        }
        try {
            String localVersion = SharePreferences.getString(context, "local_priv_version", null);

            if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)) {
                // The first version seen is stored silently, so a user with no stored version gets
                // no notice; only a later change of version shows it.
                if (TextUtils.isEmpty(localVersion)) {
                    SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);
                } else if (!localVersion.equals(BaseConstant.KEY_AGREEMENT_VERSION)) {
                    // The new version is stored before the screen opens, so the notice appears at
                    // most once per version even if opening it fails.
                    SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);
                    try {
                        GarvoTraSDKInnerUri.parse(context, "zalririaSDK://notificationAgreement");
                    } catch (Exception e ) {
                        Log.e(TAG, "failed to show notificationAgreement");
                    }
                }
            }
        }catch (Throwable e) {
        }
    }
}
