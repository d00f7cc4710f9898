package com.zalriria.tvshortvideo.util;

import android.content.BroadcastReceiver;

/**
 * Receiver of the login broadcast ("com.zalriria.common.login", int extra "action") that the
 * creator icons register to follow a creator once the user has logged in.
 */
public abstract class DarenFollowReceiver extends BroadcastReceiver {
}
