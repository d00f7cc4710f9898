package com.yunos.tvtaobao.payment.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalriria.common.util.SharePreUtil;

/**
 * The account that this app keeps locally (user name and id) and the in-app notice of account
 * changes.
 */
public class AccountUtil {

    public enum ACTION {
        LOGOUT_ACTION("garvotra.sdk.logout.success");

        private final String broadcast;

        ACTION(String broadcast) {
            this.broadcast = broadcast;
        }
    }

    public static void clearAccountInfo(Context context) {
        SharePreUtil.clearInfo(context);
    }

    /**
     * Sends the local broadcast that the SDK sends for the same account change.
     */
    public static void notifyListener(Context context, ACTION action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action.broadcast));
    }
}
