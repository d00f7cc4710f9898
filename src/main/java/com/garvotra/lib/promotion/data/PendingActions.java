/*
 * A single process-wide slot for one action to run later. setPendingAction overwrites any earlier
 * type and payload, getType and getPayLoad read them, and clear resets the slot to TYPE_NONE with
 * no payload.
 */
package com.garvotra.lib.promotion.data;

public final class PendingActions {
    public static Object payLoad;
    public static int type;

    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_AWARDS = 1;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_USEAWARD = 3;
    public static final int TYPE_DQB_AWARDS = 4;
    public static final int TYPE_DQB_EXCHANGE_RESULT = 5;
    public static final int TYPE_DQB_SCROll = 6;

    static {
        // Starts at TYPE_NONE because the int default of 0 would read as TYPE_REFRESH.
        type = TYPE_NONE;
    }

    public static <T> void setPendingAction(int pendingActionType, T pendingPayLoad){
        type = pendingActionType;
        payLoad = pendingPayLoad;
    }

    public static int getType(){
        return type;
    }

    /**
     * The cast to T is unchecked, so a mismatched type shows up where the caller uses the result.
     */
    public static <T> T getPayLoad(){
        T data = null;
        try {
            data = (T)payLoad;
        } catch (Exception e){

        }
        return data;
    }

    public static void clear(){
        type = TYPE_NONE;
        payLoad = null;
    }
}
