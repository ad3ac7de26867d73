package app.web.bridge.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存回调结果，页面按回调名取值
 */
public class ValueUtil {
    public static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static void putValue(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public static String getValue(String key) {
        return key == null ? null : values.get(key);
    }
}
