/*
 * Keeps one static stack of BasicActivity instances for the whole process, and treats the top
 * entry as the current screen. BasicActivity feeds it by pushing itself on create, moving itself
 * to the top on resume and removing itself on finish or destroy. The other methods look up, count
 * or finish activities, matching either by instance or by exact class name.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈的管理工具类
 */
public class BasicActivityStackManager {
    static Stack<BasicActivity> activityStack = new Stack<BasicActivity>();

    public static void pushActivity(BasicActivity activity) {
        activityStack.push(activity);
    }

    /**
     * Pops whatever is on top, whichever activity it is; an empty stack is left as is.
     */
    public static void popActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop();
        }
    }

    /**
     * Removes the given instance wherever it sits; if it is absent, the stack is unchanged.
     */
    public static void popActivity(BasicActivity activity) {
        activityStack.remove(activity);
    }

    public static BasicActivity getCurrentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.peek();
    }

    public static List<BasicActivity> getBasicActivityByClassName(Class<?> clazz) {
        List<BasicActivity> basicActivitys = new ArrayList<BasicActivity>();
        for (int i = 0; i < activityStack.size(); i ++) {
            // Comparing class names matches the exact class only; subclasses of clazz are not
            // included.
            if (activityStack.get(i).getClass().getName().equals(clazz.getName())) {
                basicActivitys.add(activityStack.get(i));
            }
        }
        return basicActivitys;
    }

    public static boolean isActivityStartUp(Class<?> clazz) {
        for (int i = 0; i < activityStack.size(); i ++) {
            if (activityStack.get(i).getClass().getName().equals(clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束除指定Activity外的其它Activity
     * @param activity
     */
    public static void finishOtherActivity(BasicActivity activity) {
        if (activity == null) {
            return;
        }
        for (int i = 0; i < activityStack.size(); i ++) {
            Activity currentActivity = activityStack.get(i);
            if (currentActivity != null && !currentActivity.equals(activity)) {
                currentActivity.finish();
            }
        }
        // Whatever the loop did, the stack ends up holding only the kept activity, even if it was
        // not tracked before.
        activityStack.clear();
        activityStack.push(activity);
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     */
    public static void finishActivity(BasicActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static void pushActivityTop(BasicActivity activity) {
        if (activityStack == null) {
            return;
        }
        // Untracked instances are not added here; only an activity already in the stack is moved
        // to the top.
        if (!activityStack.contains(activity)) {
            return;
        }
        activityStack.remove(activity);
        pushActivity(activity);
    }

    /**
     * 结束指定类名的Activity
     *
     * @param cls
     */
    public static void finishActivityByClassName(Class<?> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().getName().equals(cls.getName())) {
                // The entry is removed before finish() so that the popActivity call inside
                // BasicActivity.finish finds nothing. i-- makes the next pass re-check index i,
                // which now holds the next element. Example: with [A, B, B, C] and class B, the
                // first B is removed at index 1, and the index stays at 1, so the second B is
                // removed too.
                activityStack.remove(i);
                activity.finish();
                i --;
            }
        }
    }

    /**
     * clear
     */
    public static void clear() {
        activityStack.clear();
    }

    public static void finishCurrentActivity() {
        // On an empty stack getCurrentActivity returns null, and finishActivity then does nothing.
        BasicActivityStackManager.finishActivity(getCurrentActivity());
    }

}
