// Stand-in for UT analytics (outside code, see README "Stand-ins"): keeps the application, the account and the tracker's hits, for a test to read.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();
    public IUTApplication utApplication;
    public boolean autoPageTrack = true;
    public String userNick;
    public String userId;
    public String openId;

    public static UTAnalytics getInstance() {
        return instance;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.utApplication = utApplication;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }

    public void updateUserAccount(String nick, String userId) {
        updateUserAccount(nick, userId, null);
    }

    public void updateUserAccount(String nick, String userId, String openId) {
        this.userNick = nick;
        this.userId = userId;
        this.openId = openId;
    }
}
