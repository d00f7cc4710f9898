package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the third-party monitoring pings (tbdm click and expose urls): the url gets the device values that
 * TbdmUtil fills in, then one GET, off the main thread.
 */
public class MzUtils {

    private static final String TAG = "MzUtils";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private OkHttpClient client;

    public void mzReport(Context context, String url) {
        final String formatted = TbdmUtil.formatTbdmUrl(context, url);
        if (TextUtils.isEmpty(formatted) || !formatted.startsWith("http")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client == null) {
                        client = new OkHttpClient();
                    }
                    Response response = client.newCall(new Request.Builder().url(formatted).build()).execute();
                    response.close();
                } catch (Exception e) {
                    Log.e(TAG, "mzReport failed: " + e);
                }
            }
        });
    }
}
