package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Abstract holder that keeps a WeakReference to an activity,
 *  an enum type and a value
 */
@SuppressWarnings({"unused", "unchecked"})
public abstract class ActivityTypeHolder<T, S extends Enum> {

    // Weak so a finished activity can be collected. After that, getActivity() returns null.
    private WeakReference<Activity> activityRef;
    protected T value;
    protected S type;

    public ActivityTypeHolder(Activity activity, S type, T value) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.value = value;
        this.type = type;
    }

    public Activity getActivity() {
        return null == activityRef ? null : activityRef.get();
    }

    public S getType() {
        return type;
    }
}
