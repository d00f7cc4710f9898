// Stand-in for the UT analytics page tracking (outside code, see README "Stand-ins"): the page that appeared last.
package com.ut.mini;

public class UTPageHitHelper {
    private static final UTPageHitHelper instance = new UTPageHitHelper();
    volatile String currentPage;

    public static UTPageHitHelper getInstance() {
        return instance;
    }

    public String getCurrentPageName() {
        return currentPage;
    }
}
