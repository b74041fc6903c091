/*
 * One shared list tracks open activities in creation order. Every method locks the same instance,
 * so additions from onCreate and removals from onDestroy stay consistent with queries.
 */
package com.quavafen.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open activity, or null. */
    public synchronized Activity getTopActivity() {
        // The last one added is the top; after A then B open, B.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Whether an activity of this class is open. */
    public synchronized boolean checkActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // An exact class match; a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public synchronized void finishAllActivity() {
        // The loop runs over a copy so the list can change during it without breaking the
        // iteration; clear then empties the list either way.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
