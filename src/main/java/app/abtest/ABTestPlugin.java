/*
 * Plugin type whose loaded instance supplies the A/B testing SDK to ABTestPluginManager.
 */
package app.abtest;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;

public abstract class ABTestPlugin extends SkyPlugin {

   public abstract ABTestSdk getSdk();

}
