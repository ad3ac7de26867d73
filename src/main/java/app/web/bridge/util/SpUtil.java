package app.web.bridge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的配置文件
 */
public class SpUtil {
    public static final String FILE_NAME = "web_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
