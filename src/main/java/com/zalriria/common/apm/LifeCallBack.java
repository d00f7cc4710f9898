/*
 * Measures how long SDK pages take to reach their first layout and reports each time through
 * ReportUtil. Registered as an application-wide lifecycle callback, it keeps a stack of
 * ActivityInfo entries keyed by each activity's toString(). Create pushes an entry and, for SDK
 * pages, records the start time in one shared field. Resume of the activity whose entry is on top
 * attaches a one-shot global layout listener holding that time. Destroy removes the matching
 * entry.
 */
package com.zalriria.common.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.zalriria.common.base.BaseActivity;

import java.util.Stack;

public class LifeCallBack implements Application.ActivityLifecycleCallbacks {

    private static LifeCallBack instance;
    /**
     * One entry per created, not yet destroyed activity, newest on top; entries for non-SDK
     * activities carry an empty class name.
     */
    Stack<ActivityInfo> activityNameStack = new Stack<>();

    /**
     * Lazily created singleton, so every registration uses the same stack and start time.
     */
    public static synchronized LifeCallBack getInstance() {
        if (instance == null) {
            instance = new LifeCallBack();
        }
        return instance;
    }

    private LifeCallBack() {
    }

    public String getStartedActivityPageName() {
        // Returns an empty string when the stack is empty and also when the top entry belongs to a
        // non-SDK activity.
        return activityNameStack.size() == 0 ? "" : activityNameStack.peek().className;
    }

    /**
     * True for any BaseActivity subclass, or for an activity whose simple class name contains one
     * of the three listed substrings; null gives false.
     */
    private boolean validSdkActivity(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                return true;
            } else {
                String className = activity.getClass().getSimpleName();
                if (className.contains("SDKDqbActivity") || className.contains("SDKLygActivity")
                        || className.contains("SDKMicroDetailActivity")) {
                    return true;
                }
            }
        }

        return false;
    }

    static class ActivityInfo {
        String instanceName;
        String className;
        /**
         * Set on the first qualifying resume so later resumes of the same page, such as returning
         * from another screen, add no second listener.
         */
        boolean timed;

        public ActivityInfo(String instanceName, String className) {
            this.instanceName = instanceName;
            this.className = className;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Other activities still push an entry with a blank class name so each destroy stays
        // paired with a create. Resume returns early for them, so these pages are never timed.
        if (!validSdkActivity(activity)) {
            ActivityInfo info = new ActivityInfo(activity.toString(), "");
            activityNameStack.push(info);
            return;
        }

        // Every SDK create overwrites this single field; resume copies the current value into the
        // listener, so a second create before the first page resumes replaces the first start
        // time.
        startTime = System.currentTimeMillis();

        activityNameStack.push(new ActivityInfo(activity.toString(), activity.getClass().getSimpleName()));
    }

    long startTime;

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (!validSdkActivity(activity))
            return;

        if (activityNameStack.size() == 0)
            return;

        ActivityInfo info = activityNameStack.peek();

        // Only the activity whose entry is on top is timed; resuming an older activity under a
        // newer entry does nothing.
        if (!info.instanceName.equals(activity.toString()))
            return;

        if (info.timed)
            return;
        info.timed = true;

        // The listener receives startTime by value, so later creates cannot change the time it
        // reports.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activity, startTime));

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

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (activityNameStack.size() == 0)
            return;

        // The entry matching the destroyed activity is removed, wherever it sits in the stack.
        for (int i = activityNameStack.size() - 1; i >= 0; i--) {
            ActivityInfo info = activityNameStack.get(i);
            if (info.instanceName.equals(activity.toString())) {
                activityNameStack.remove(i);
                // Logs the removed entry for debugging.
                Log.d("ggggg", " poped:" + info.instanceName + "   activity:" + activity.toString());
                return;
            }
        }

    }

    /**
     * Reports elapsed time on the first global layout pass of the host's decor view, then
     * detaches.
     */
    static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        Activity host;
        long startTime;

        public LayoutListener(Activity host, long startTime) {
            this.host = host;
            this.startTime = startTime;
        }

        @Override
        public void onGlobalLayout() {
            long t = System.currentTimeMillis();

            // Stored as a double because ReportUtil.appendKey casts the value to Double; a boxed
            // Long would fail that cast. For example, a create at 1000 ms and a first layout at
            // 1350 ms report 350.0.
            double d1 = t - startTime;


            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put(ReportUtil.KEY4, host.getClass().getSimpleName());
            map.put(ReportUtil.KEY_1, d1);

            ReportUtil.report(map);
            // Removing itself keeps the report to the first layout pass only.
            host.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        }
    }
}
