/*
 * Chainable wrapper over a JSONObject.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectBuilder {
    public final JSONObject object = new JSONObject();

    public JsonObjectBuilder put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
