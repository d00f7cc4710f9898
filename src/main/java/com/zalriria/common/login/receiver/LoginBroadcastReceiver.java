/*
 * Reacts to login and logout broadcasts from other packages. It drops any intent whose packageName
 * equals this app's own. A login sets the pending-login flag on the shared SsotokenManager
 * singleton, and a logout ends the local session only while a user is logged in.
 */
package com.zalriria.common.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.DeviceUtil;

public class LoginBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LoginBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action extra yields -1 here.
        int action = intent.getIntExtra("action", -1);
        String packageName = intent.getStringExtra("packageName");
        // A missing packageName extra gives null, which never equals this app's name, so such a
        // broadcast is treated as coming from another package.
        if (!DeviceUtil.getPackageName().equals(packageName)) {
            if (action == SsotokenManager.LOGIN_ACTION) {
                TvBuyLog.e(TAG, packageName + " login");
                SsotokenManager.getInstance().setHasLatestLogin(true);
            } else if (action == SsotokenManager.LOGOUT_ACTION) {
                if (UserManager.isLogin()) {
                    TvBuyLog.e(TAG, packageName + " logout");
                    UserManager.logout(null, context, false);
                }
            }
        }
    }
}
