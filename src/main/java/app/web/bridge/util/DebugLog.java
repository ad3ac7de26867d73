package app.web.bridge.util;

import app.audio.EpgLogDelegate;

import android.util.Log;

/**
 * 日志输出：写入 logcat，并交给注册的页面日志代理（页面的 logEpg）
 */
public class DebugLog {
    public static boolean enabled;
    public static EpgLogDelegate epgLogDelegate;

    public static void register(EpgLogDelegate delegate) {
        epgLogDelegate = delegate;
    }

    public static void log(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.i(tag, msg);
        EpgLogDelegate delegate = epgLogDelegate;
        if (delegate != null) {
            delegate.logEpg(tag + ": " + msg);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
        EpgLogDelegate delegate = epgLogDelegate;
        if (enabled && delegate != null) {
            delegate.logEpg(tag + ": " + msg + " " + throwable);
        }
    }
}
