package com.obbetia.framework.skysdk.plugins;

/**
 * Stand-in for the TV platform SDK's plugin base type: a plugin is a class that SkyPluginManager
 * loads from a jar and creates with its no-argument constructor.
 */
public abstract class SkyPlugin {
}
