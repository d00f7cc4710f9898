/*
 * Keeps a process-wide stack of weak references to activities, oldest first. Entries are pushed by
 * addActivity and dropped by removeActivity or the finish methods; the activity that was a task
 * root when added is also held strongly. After each push, addActivity caps how many shop and lego
 * pages stay open by finishing the earliest such page that is not a task root. An optional
 * listener gets the class of each activity added and of each entry removed by the finish methods.
 * Entries can read null once an activity is collected, and the counting and lookup helpers skip
 * them.
 */
package com.zalriria.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {

    private static ActivityManager instance;

    /**
     * Static and shared through the single instance; getActivityManager creates it together with
     * that instance.
     */
    private static Stack<WeakReference<Activity>> activityStack;

    private Activity taskRoot;

    private ActivityManager() {
    };

    /**
     * Creating the instance also creates an empty stack, so the other methods that read
     * activityStack can rely on it once this has run.
     */
    public static ActivityManager getActivityManager() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                instance = new ActivityManager();
                activityStack = new Stack<>();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        synchronized (ActivityManager.class) {
            if (activityStack == null) {
                activityStack = new Stack<>();
            }
            // taskRoot is a strong reference, held until finishActivity(Activity),
            // removeActivity or finishAllActivity clears it.
            if (activity.isTaskRoot()) {
                taskRoot = activity;
            }
            activityStack.add(new WeakReference<>(activity));

            if (stackListener != null && activity != null) {
                stackListener.add(activity.getClass());
            }
        }
        // Limits: with no task root at the bottom of the stack, at most 3 shop pages and 4 lego
        // pages are kept, and with a root each limit is one higher. For example, with a root
        // present, pushing a fifth shop page gives 5 > 4, so the earliest non-root shop page is
        // finished. One activity at most is finished per call. finish() leaves the stack entry in
        // place until removeActivity or a finish method drops it.
        int shopReservedCount = 3;
        int reservedCount = 4;
        if (hasRoot()) {
            shopReservedCount = 4;
            reservedCount = 5;
        }
        int count = getNewShopLegoCountInStack();
        if (count > shopReservedCount) {
            Activity first = getFirstNonRootShop();
            if (first != null) {
                first.finish();
            }
        } else if (getSuperLegoCountInStack() > reservedCount) {
            // Reached only when the shop limit is not exceeded. Shop pages also count as lego
            // pages here.
            getFirstNonRootLego().finish();
        }
    }

    private int getSuperLegoCountInStack() {
        if (activityStack == null) {
            return 0;
        }
        int count = 0;
        for(WeakReference<Activity> ref : activityStack) {
            if (isSuperLego(ref)) {
                count++;
            }
        }
        return count;
    }

    private int getNewShopLegoCountInStack() {
        if (activityStack == null) {
            return 0;
        }
        int count = 0;
        for(WeakReference<Activity> ref : activityStack) {
            if (isNewShop(ref)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Cleared references never match. NewGarvoTraShopActivity matches here as well as in isNewShop,
     * so shop pages count toward both limits.
     */
    private boolean isSuperLego(WeakReference<Activity> ref) {
        Activity activity = ref == null ? null : ref.get();
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        if (name != null && name.contains("com.zalriria.tvcomponent.activity.GarvoTraSuperLegoActivity")) {
            return true;
        }
        if (name != null && name.contains("com.zalriria.tvshop.activity.NewGarvoTraShopActivity")) {
            return true;
        }
        return false;
    }

    /**
     * Matches on a substring of the fully qualified class name; a collected reference returns
     * false.
     */
    private boolean isNewShop(WeakReference<Activity> ref) {
        Activity activity = ref == null ? null : ref.get();
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        if (name != null && name.contains("com.zalriria.tvshop.activity.NewGarvoTraShopActivity")) {
            return true;
        }
        return false;
    }

    private boolean hasRoot() {
        // True only when the oldest entry is still alive and is its task's root; an empty stack or
        // a collected bottom entry gives false.
        return activityStack.size() > 0 ?
                activityStack.firstElement().get() != null && activityStack.firstElement().get().isTaskRoot() : false;
    }

    /**
     * Walks from oldest to newest, so it returns the earliest lego or shop page that is not a task
     * root, or null when there is none.
     */
    private Activity getFirstNonRootLego() {
        for(WeakReference<Activity> ref : activityStack) {
            if (isSuperLego(ref)) {
                if (ref.get() != null && !ref.get().isTaskRoot()) {
                    return ref.get();
                }
            }
        }
        return null;
    }

    /**
     * Same oldest-first walk, limited to shop pages.
     */
    private Activity getFirstNonRootShop() {
        for(WeakReference<Activity> ref : activityStack) {
            if (isNewShop(ref)) {
                if (ref.get() != null && !ref.get().isTaskRoot()) {
                    return ref.get();
                }
            }
        }
        return null;
    }

    /**
     * Removes every entry for this activity, duplicates included, and forgets taskRoot when it
     * matches. It neither finishes the activity nor notifies the listener.
     */
    public void removeActivity(Activity activity) {
        synchronized (ActivityManager.class) {
            if (activity != null && taskRoot == activity) {
                taskRoot = null;
            }
            if (activity != null) {
                Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().get() == activity) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the newest entry's activity, which is null if it has been collected; an empty stack
     * makes lastElement throw NoSuchElementException.
     */
    public Activity currentActivity() {
        WeakReference<Activity> activity = activityStack.lastElement();
        return activity.get();
    }

    public void finishActivity() {
        WeakReference<Activity> activity = activityStack.lastElement();
        finishActivity(activity.get());
    }

    /**
     * Removes every matching entry and notifies the listener once per removed entry, then calls
     * finish() even when the activity was not on the stack.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (taskRoot == activity) {
                taskRoot = null;
            }
            synchronized (ActivityManager.class) {
                if (activity != null) {
                    Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().get() == activity) {
                            iterator.remove();
                            if (stackListener != null) {
                                stackListener.remove(activity.getClass());
                            }
                        }
                    }
                    activity.finish();
                }
            }

        }
    }

    /**
     * Compares class names, so every live instance of the class is finished and removed, with one
     * listener callback each.
     */
    public void finishActivity(Class<?> cls) {
        synchronized (ActivityManager.class) {
            Activity activity = null;
            Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                activity = iterator.next().get();
                if (activity != null && activity.getClass().getName().equals(cls.getName())) {
                    activity.finish();
                    iterator.remove();
                    if (stackListener != null) {
                        stackListener.remove(activity.getClass());
                    }
                }
            }
        }
    }

    /**
     * Finishes each live entry by index, then clears the whole stack, collected entries included,
     * and forgets taskRoot.
     */
    public void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i).get() != null) {
                activityStack.get(i).get().finish();
                if (stackListener != null) {
                    stackListener.remove(activityStack.get(i).get().getClass());
                }
            }
        }
        activityStack.clear();
        taskRoot = null;
    }

    /**
     * Uses exact class equality, so an instance of a subclass does not count; collected entries
     * are skipped.
     */
    public boolean judgeActivityState(Class<?> cls) {
        boolean isRunning = false;
        for (WeakReference<Activity> activityReference : activityStack) {
            Activity activity = activityReference.get();
            if (activity != null) {
                if (activity.getClass().equals(cls)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    public interface OnActivityStackListener {
        public void add(Class<?> cls);
        public void remove(Class<?> cls);
    }

    /**
     * Holds a single listener: setting a new one replaces the old, and null turns notifications
     * off.
     */
    private OnActivityStackListener stackListener;

    public void setActivityStackListener(OnActivityStackListener listener) {
        stackListener = listener;
    }
}
