package com.obbetia.framework.skysdk.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the TV platform SDK's JSON helper: a map becomes a JSON object.
 */
public class SkyJSONUtil {
    private static final SkyJSONUtil instance = new SkyJSONUtil();

    public static SkyJSONUtil getInstance() {
        return instance;
    }

    public String compile(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
