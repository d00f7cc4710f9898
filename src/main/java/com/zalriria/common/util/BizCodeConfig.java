/*
 * Holds shared string constants with no state or methods; being static final literals, they are
 * inlined into the code that uses them, so changing a value needs those callers recompiled.
 */
package com.zalriria.common.util;

public class BizCodeConfig {

    public static final String KEY_BIZCODE = "bizcode";
    public static final String TBTV = "tbtvsdk";
    public static final String HUICHANG = "huichangsdk";
    public static final String GAME = "gamesdk";
    public static final String GAMECONTAINER = "gamecontainer";
    public static final String TVSEARCH = "tvsearch";
    public static final String TBLIVE = "tblivesdk";
    public static final String SHOP = "shop";
    public static final String UT_SAFEID = "tksafeid";
    public static final String EXCHANGE = "exchangesdk";
    public static final String BKBM = "bkbm";
    /**
     * Distinct from TBLIVE, which is "tblivesdk"; compare against the exact constant.
     */
    public static final String TBLIVEAPK = "tblive";
    public static final String GUESSLIKE = "guesslikesdk";

}
