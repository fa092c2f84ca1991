/*
 * Keeps one shared stack of open activities so that screens can be finished one at a time, all
 * together, or all except one class. `init` must run before `getInstance`, which throws until
 * then. `pushStack` appends an activity and logs the stack. `endActivity` finishes an activity and
 * then removes it. `finishAll` keeps ending the top entry until the stack is empty, and
 * `popClsActivity` ends every entry whose class differs from the one given.
 */
package com.fenrania.xpzpiles.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityManager {

    private static final String TAG = "ActivityManager";
    private static ActivityManager instance;
    private static Stack<Activity> stack;

    /**
     * Fails fast with IllegalStateException if `init` has not run yet, rather than handing back
     * null.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ActivityManager need init");
        }
        return instance;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    private ActivityManager() {
        // The stack is static, but this constructor runs only when `init` finds no instance, so
        // the stack is created once.
        stack = new Stack<Activity>();
    }

    public void pushStack(Activity activity) {
        stack.add(activity);
        show();
    }

    /**
     * Removes the activity from the stack without finishing it, for one the system has destroyed.
     */
    public void popStack(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Logs each activity's local class name from the bottom of the stack (oldest) to the top.
     */
    private void show() {
        StringBuilder builder = new StringBuilder("\n当前栈内:\n-------------------\n");
        for (Activity activity : stack) {
            builder.append(activity.getLocalClassName()).append("\n");
        }
        Log.i(TAG, builder.append("-------------------\n").toString());
    }

    public void endActivity(Activity activity) {
        try {
            // Does nothing for a null activity or an empty stack. Otherwise it calls `finish`
            // first and then removes the entry, and `show` logs the result either way.
            if (activity != null && !stack.isEmpty()) {
                activity.finish();
                stack.remove(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, "endActivity:" + e.getMessage());
        } finally {
            show();
        }

    }

    /**
     * 关闭除cls类以外的所有Activity（不移出栈）
     */
    public void endClass(Class<?> cls) {
        // Entries are finished but stay on the stack, so iterating the live stack here cannot hit
        // a concurrent modification.
        for (Activity activity : stack) {
            if (!cls.equals(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * 获取栈顶Activity
     *
     * @return Activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (!stack.isEmpty()) {
            activity = stack.lastElement();
        }
        return activity;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        // Each pass ends the current top, and `endActivity` removes it, which shrinks the stack
        // until the loop exits.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);
        }
    }

    /**
     * 关闭并移出除cls类以外的所有Activity
     *
     * @param cls
     */
    public void popClsActivity(Class<?> cls) {
        // Iterates over a copy because `endActivity` removes entries from `stack`, and removing
        // while looping over the stack itself would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 关闭所有Activity并退出APP
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            // Ends the process only after `finishAll` has emptied the stack.
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "AppExit:" + e.getMessage());
        }
    }
}
