package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Stand-in for the TV platform SDK's logger: writes to the log.
 */
public class SkyLogger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
