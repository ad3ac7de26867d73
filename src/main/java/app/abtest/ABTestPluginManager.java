/*
 * Loads an A/B testing plugin jar from a fixed app-data path through the SkyPluginManager base
 * class. It keeps the first plugin delivered to onPluginAllLoaded and initializes that plugin's
 * SDK there. Callers reach the manager through the shared static instance. getABTestSdk returns
 * null until a plugin has been loaded.
 */
package app.abtest;

import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginManager;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;

import java.util.List;

public class ABTestPluginManager extends SkyPluginManager {
        public static final String PLUGIN_CLASS_NAME = "com.tianci.movie.abtest.ABTestSDK_plugin";
		public ABTestPlugin plugin = null;

        public static ABTestPluginManager instance;
        public static boolean initialized;

        public ABTestPluginManager(Context context) {
			super(context);
		}

		/**
		 * Creates the shared instance lazily under the class lock. The context passed on later
		 * calls is ignored. peekInstance returns null until this has run once.
		 */
		public static ABTestPluginManager getInstance(Context context) {
			synchronized (ABTestPluginManager.class) {
				if (instance == null) {
					instance = new ABTestPluginManager(context);
				}
			}
			return instance;
		}
        public static ABTestPluginManager peekInstance() {
            return instance;
        }


		/**
		 * The static initialized flag is set only after init() returns, so init runs once per
		 * process. If init throws, the next call tries it again.
		 */
		public ABTestSdk getABTestSdk() {
            if(plugin==null) return null;
            if(!initialized) {
                Log.i("Sea","this abtestPlugin init start!!!");
                plugin.getSdk().init();
                Log.i("Sea","this abtestPlugin init ok!!!");
                initialized=true;
            }
            Log.i("Sea","plugin.getABTestSDK OK!!!");         
			return plugin.getSdk();
		}

		@Override
		public String filepath() {
			return "/data/data/com.tianci.movieplatform/files/abtest/abtest.jar";
		}

		@Override
		public String soPath() {
			return "/data/data/com.tianci.movieplatform/lib/";
		}

		@Override
		public String pluginClassName() {
			return PLUGIN_CLASS_NAME;
		}

		@Override
		public boolean ready() {
			return false;
		}

		@Override
    	public void onPluginLoadedException(String source, Exception exception) {
            Log.i("Sea","return pluginsSize" +exception.getMessage() +">>>>" + source);
    	}

		@Override
    	public void onPluginAllLoaded(List<SkyPlugin> plugins) {
            Log.i("Sea","return pluginsSize" +plugins.size());
			if (plugins != null && plugins.size() > 0) {
				// only the first loaded plugin is used
				for (SkyPlugin p : plugins) {
					// Once a plugin is held, whether from this list or an earlier call, the loop
					// stops, so later plugins are ignored.
					if (plugin != null) {
						break;
					}
					// Throws ClassCastException if the loaded class does not extend ABTestPlugin.
					plugin = (ABTestPlugin)p;
		            // Runs the SDK's init() right away, at load time, instead of waiting for the
		            // first caller.
		            getABTestSdk();            
                    
    			}
			} 
    	}

		
    	@Override
    	public void onPluginAllReleased() {
    		
    	}

    	@Override
		public void onPluginReleasedException(SkyPlugin plugin,SkyPluginException exception) {
		}

		@Override
		public SkyPluginParam onPluginCallback(SkyPlugin plugin,String functionname, SkyPluginParam param){
			return null;

		}


}
