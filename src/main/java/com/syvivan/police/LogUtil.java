package com.syvivan.police;

import android.util.Log;

/**
 * Debug logging through android.util.Log, either on the shared instance under the app's tag or
 * statically under a tag of the caller's.
 */
public class LogUtil {
    private static final String TAG = "police";
    /**
     * One shared instance, created on class load. The private constructor keeps it the only one.
     */
    private static final LogUtil instance = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Static form under the caller's tag; the instance form always logs under "police".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
