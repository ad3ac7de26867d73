package com.obbetia.framework.skysdk.plugins;

/**
 * Stand-in for the TV platform SDK's plugin call parameters; nothing here reads any of them.
 */
public class SkyPluginParam {
}
