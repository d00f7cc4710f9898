package com.zalriria.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SDK's one entry to the image loader: pictures into views, or bitmaps to a listener, and
 * cancelling what the SDK's views still wait for.
 */
public class ImageLoaderManager {

    private static volatile ImageLoaderManager manager;

    private final Context context;

    /** Views that were handed to the loader, so that their loads can be cancelled together. */
    private final Map<ImageView, Boolean> views = Collections.synchronizedMap(new WeakHashMap<ImageView, Boolean>());

    private ImageLoaderManager(Context context) {
        this.context = context;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static ImageLoaderManager getImageLoaderManager(Context context) {
        if (manager == null) {
            synchronized (ImageLoaderManager.class) {
                if (manager == null) {
                    Context app = context.getApplicationContext();
                    manager = new ImageLoaderManager(app != null ? app : context);
                }
            }
        }
        return manager;
    }

    private ImageLoader loader() {
        return ImageLoader.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void displayImage(String url, ImageView view) {
        views.put(view, Boolean.TRUE);
        loader().displayImage(url, view);
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        views.put(view, Boolean.TRUE);
        loader().displayImage(url, view, options);
    }

    public void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        views.put(view, Boolean.TRUE);
        loader().displayImage(url, view, listener);
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        views.put(view, Boolean.TRUE);
        loader().displayImage(url, view, options, listener);
    }

    /**
     * Shows the picture in the view and tells the listener (which may be null).
     */
    public void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        displayImage(url, view, listener);
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        loader().loadImage(url, listener);
    }

    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        loader().loadImage(url, options, listener);
    }

    public void cancelDisplayTask(ImageView view) {
        views.remove(view);
        loader().cancelDisplayTask(view);
    }

    /**
     * Cancels the loads that the views shown through this manager still wait for.
     */
    public void cancelLoadAllTaskFor() {
        ImageView[] pending;
        synchronized (views) {
            pending = views.keySet().toArray(new ImageView[0]);
            views.clear();
        }
        for (ImageView view : pending) {
            if (view != null) {
                loader().cancelDisplayTask(view);
            }
        }
    }

    public void clearMemoryCache() {
        loader().clearMemoryCache();
    }
}
