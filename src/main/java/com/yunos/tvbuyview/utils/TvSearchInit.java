package com.yunos.tvbuyview.utils;

import android.content.Context;

import com.uploader.export.IUploaderManager;
import com.uploader.export.LocalUploaderManager;

import java.io.File;

/**
 * The image-search module: TvBuyInit starts it (by reflection, since it may be absent), and image
 * search uploads its pictures through its uploader.
 */
public class TvSearchInit {
    private static IUploaderManager uploaderManager;

    public void init(Context context, String appkey, Boolean isLogOn) {
        uploaderManager = new LocalUploaderManager(new File(context.getApplicationContext().getFilesDir(), "uploads"));
    }

    public static IUploaderManager getUploaderManager() {
        return uploaderManager;
    }
}
