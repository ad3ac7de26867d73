package com.obbetia.framework.skysdk.plugins;

/**
 * Stand-in for the TV platform SDK's plugin error.
 */
public class SkyPluginException extends Exception {
    public SkyPluginException(String message) {
        super(message);
    }
}
