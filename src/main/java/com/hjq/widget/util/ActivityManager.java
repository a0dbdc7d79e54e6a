/*
 * Keeps the live activities in a list ordered by last creation or resume, using the application's
 * lifecycle callbacks. init attaches the single shared instance to an Application. After that, the
 * callbacks below keep the list current, getTopActivity reads its last entry, and
 * finishAllActivities walks it.
 */
package com.hjq.widget.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 管理类，按打开顺序记录存活的 Activity
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Unregistering first means a repeated init leaves only one registration of this instance.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 获取栈顶的 Activity */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 销毁所有的 Activity */
    public void finishAllActivities() {
        finishAllActivities(new Class[0]);
    }

    /** 销毁所有的 Activity，除了这些 Class 之外 */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        // Loops over a copy so that lifecycle callbacks changing the list cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class match is exact, so a subclass of a kept class is still finished.
            // Activities that are already finishing are skipped.
            if (!keep.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Remove then add keeps each activity in the list once and moves it to the end. For
        // example, [A, B] becomes [B, A] when A is resumed, so A is then the top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
