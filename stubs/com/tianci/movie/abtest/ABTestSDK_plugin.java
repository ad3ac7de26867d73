package com.tianci.movie.abtest;

import app.abtest.ABTestPlugin;
import app.abtest.ABTestSdk;

import java.util.HashMap;

/**
 * Stand-in for the platform's A/B-test plugin, loaded by ABTestPluginManager from its jar. Its SDK
 * keeps the params it is given and answers from them: a test matches when the param named by the
 * test id holds the mod value.
 */
public class ABTestSDK_plugin extends ABTestPlugin {
    public static class Sdk extends ABTestSdk {
        public final HashMap<String, String> params = new HashMap<>();
        public int initCount;

        @Override
        public void init() {
            initCount++;
        }

        @Override
        public boolean isMatch(String abTestId, Number modValue) {
            return String.valueOf(modValue).equals(params.get(abTestId));
        }

        @Override
        public boolean isMatchWithParams(String abTestId, Number modValue, HashMap<String, String> params) {
            setParams(params);
            return isMatch(abTestId, modValue);
        }

        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        public void setParams(HashMap<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
        }

        @Override
        public Object getParam(String key, Object value) {
            String param = params.get(key);
            return param == null ? value : param;
        }
    }

    public final Sdk sdk = new Sdk();

    @Override
    public ABTestSdk getSdk() {
        return sdk;
    }
}
