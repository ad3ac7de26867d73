package app.web.bridge.util;

import android.os.Build;

/**
 * 用户标识：没有平台账号时用设备的默认标识
 */
public class UserUtil {
    public static boolean enabled;

    public static String getUserId() {
        return enabled ? getDefaultUserId() : "";
    }

    @SuppressWarnings("deprecation")
    public static String getDefaultUserId() {
        return Build.SERIAL;
    }
}
