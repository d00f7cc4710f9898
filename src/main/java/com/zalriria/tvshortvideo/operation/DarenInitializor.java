package com.zalriria.tvshortvideo.operation;

import android.content.Context;

/**
 * Opens a creator's video player, in place of the default start of the creator home page.
 */
public interface DarenInitializor {

    void startDarenVideoActivity(Context context, String userId);
}
