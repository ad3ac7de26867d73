/*
 * Operations that the loaded plugin's SDK provides. ABTestPluginManager calls init() once before
 * handing the instance to callers.
 */
package app.abtest;

import java.util.HashMap;

public abstract class ABTestSdk{

    public abstract void init();

    public abstract boolean isMatch(String abTestId, Number modValue);
    
    public abstract boolean isMatchWithParams(String abTestId, Number modValue, HashMap<String,String> params);

    public abstract String getVersion();

    public abstract void setParams(HashMap<String, String> params);

    public abstract Object getParam(String key, Object value);


}
