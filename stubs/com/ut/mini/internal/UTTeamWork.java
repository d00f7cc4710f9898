// Stand-in for the UT analytics host settings (outside code, see README "Stand-ins"): keeps the hosts it is given.
package com.ut.mini.internal;

import android.content.Context;

public class UTTeamWork {
    private static final UTTeamWork instance = new UTTeamWork();
    public String timeAdjustHost;
    public String httpsHost;

    public static UTTeamWork getInstance() {
        return instance;
    }

    public void setHost4TimeAdjustService(Context context, String host) {
        timeAdjustHost = host;
    }

    public void setHost4Https(Context context, String host) {
        httpsHost = host;
    }

    public void clearHost4TimeAdjustService(Context context) {
        timeAdjustHost = null;
    }

    public void clearHost4Https(Context context) {
        httpsHost = null;
    }
}
