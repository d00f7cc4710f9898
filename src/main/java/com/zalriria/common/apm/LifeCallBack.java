package com.zalriria.common.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.zalriria.common.base.BaseActivity;

import java.util.Stack;

/**
 * Singleton that ReportUtil.init registers. It keeps one stack entry per created activity so an
 * SDK page can be timed from creation to its first global layout.
 */
public class LifeCallBack implements Application.ActivityLifecycleCallbacks {

    private static LifeCallBack instance;
    Stack<ActivityInfo> activityNameStack = new Stack<>();

    public static synchronized LifeCallBack getInstance() {
        if (instance == null) {
            instance = new LifeCallBack();
        }
        return instance;
    }

    private LifeCallBack() {
    }

    public String getStartedActivityPageName() {
        return activityNameStack.size() == 0 ? "" : activityNameStack.peek().className;
    }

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

        public ActivityInfo(String instanceName, String className) {
            this.instanceName = instanceName;
            this.className = className;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Other activities still push a blank entry so each destroy pop stays paired with a
        // create. Blank names never match on resume, so these pages are never timed.
        if (!validSdkActivity(activity)) {
            ActivityInfo info = new ActivityInfo("", "");
            activityNameStack.push(info);
            return;
        }

        // This one shared field holds the creation time of the most recently created SDK activity.
        // Listeners copy the value when they are added.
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

        // Only the activity on top of the stack, matched by its toString(), adds a layout
        // listener.
        if (!info.instanceName.equals(activity.toString()))
            return;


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

        // The top entry is popped whatever activity is destroyed. The stack stays aligned only
        // while activities are destroyed in reverse order of creation.
        ActivityInfo info = activityNameStack.pop();
        Log.d("ggggg", " poped:" + info.instanceName + "   activity:" + activity.toString());

    }

    /**
     * Reports one sample and then removes itself, so each listener fires once.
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

            // Kept as a double because ReportUtil.appendKey casts the pageTime value to Double. A
            // boxed Long would throw ClassCastException there.
            double d1 = t - startTime;


            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put(ReportUtil.KEY4, host.getClass().getSimpleName());
            map.put(ReportUtil.KEY_1, d1);

            ReportUtil.report(map);
            host.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        }
    }
}
