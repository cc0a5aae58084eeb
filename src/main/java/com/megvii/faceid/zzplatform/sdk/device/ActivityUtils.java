package com.megvii.faceid.zzplatform.sdk.device;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, held weakly so that a finished activity can be collected.
 */
public class ActivityUtils {

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void addActivity(Activity activity) {
        // Entries are only added here; a collected activity leaves a cleared reference in the
        // list.
        activities.add(new WeakReference<Activity>(activity));
    }
}
