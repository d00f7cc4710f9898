/*
 * Logs the loop index three times, as i:0 through i:2, under the TMyCaller tag.
 */
package com.zalriria.tvshortvideo.live.model;

import android.util.Log;

public class TMyCaller {
    public TMyCaller() {
    }

    public static void call() {
        for(int i = 0; i < 3; ++i) {
            Log.i("TMyCaller", "i:" + i);
        }

    }
}
