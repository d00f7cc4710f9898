/*
 * Keeps the live activities in a list in creation order and turns it into a path of names. The
 * first getCurrentPath call registers lifecycle callbacks with the application; after that, each
 * created activity is appended and each destroyed one removed. Activities created before that call
 * are absent unless they ask for their own path. Every read and write of the list is synchronized
 * on the single instance, so callers and callbacks on different threads see a consistent list.
 */
package com.yunos.tv.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the pages the user went through, oldest first, each as its URI (or its class name when
 * it was started without one). Recording starts with the first page that asks for its path.
 */
public class ActivityPathRecorder {

    private static final ActivityPathRecorder INSTANCE = new ActivityPathRecorder();

    private final List<Activity> activities = new ArrayList<>();
    /**
     * Set on the first call, so the callbacks are registered only once per process.
     */
    private boolean registered;

    public static ActivityPathRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * The path from the oldest recorded page up to and including the given one.
     */
    public synchronized List<String> getCurrentPath(Activity activity) {
        if (!registered) {
            registered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Callbacks());
        }
        // The contains check keeps an activity that onActivityCreated also reports from appearing
        // twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        List<String> path = new ArrayList<>();
        for (Activity a : activities) {
            // The walk stops at the given activity, so pages opened after it are left out; e.g.
            // list [A, B, C] with activity B gives [A, B].
            path.add(nameOf(a));
            if (a == activity) {
                break;
            }
        }
        return path;
    }

    private static String nameOf(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            // The data URI wins over the class name, so two pages of one class opened with
            // different links show as different entries.
            return intent.getData().toString();
        }
        return activity.getClass().getName();
    }

    private class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Locks the outer instance, the same monitor getCurrentPath holds, so the list cannot
            // change in the middle of a path walk.
            synchronized (ActivityPathRecorder.this) {
                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityPathRecorder.this) {
                // Removing an activity when it is destroyed keeps finished pages out of later
                // paths and drops the list's reference to them.
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
