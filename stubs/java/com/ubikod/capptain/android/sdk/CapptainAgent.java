// Stand-in for the Capptain analytics SDK: logs each call with its arguments.
package com.ubikod.capptain.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Single agent whose getInstance ignores its context; reports go only to the Android log, while
 * the Capptain SDK sends them on to its service.
 */
public class CapptainAgent {

    private static final String TAG = "CapptainAgent";
    private static CapptainAgent instance;

    private CapptainAgent() {
    }

    public static synchronized CapptainAgent getInstance(Context context) {
        if (instance == null) {
            instance = new CapptainAgent();
        }
        return instance;
    }

    public void startActivity(Activity activity, String activityName, Bundle extras) {
        Log.i(TAG, "startActivity " + activityName + " " + format(extras)
                + " (" + activity.getClass().getSimpleName() + ")");
    }

    public void endActivity() {
        Log.i(TAG, "endActivity");
    }

    public void startJob(String name, Bundle extras) {
        Log.i(TAG, "startJob " + name + " " + format(extras));
    }

    public void endJob(String name) {
        Log.i(TAG, "endJob " + name);
    }

    public void sendAppInfo(Bundle appInfo) {
        Log.i(TAG, "sendAppInfo " + format(appInfo));
    }

    public void sendSessionEvent(String name, Bundle extras) {
        Log.i(TAG, "sendSessionEvent " + name + " " + format(extras));
    }

    public void sendEvent(String name, Bundle extras) {
        Log.i(TAG, "sendEvent " + name + " " + format(extras));
    }

    // "{key=value, ...}" with the keys sorted, or "{}" for no bundle.
    private static String format(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        if (bundle != null) {
            for (String key : new TreeSet<String>(bundle.keySet())) {
                if (text.length() > 1) {
                    text.append(", ");
                }
                text.append(key).append('=').append(bundle.get(key));
            }
        }
        return text.append('}').toString();
    }
}
