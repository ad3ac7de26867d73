/*
 * Collects objects from JsonObjectBuilder into a JSONArray in call order. add returns this for
 * chaining, and toString gives the JSON text.
 */
package app.json;

import org.json.JSONArray;

public class JsonArrayBuilder {
    public final JSONArray array = new JSONArray();

    public JsonArrayBuilder add(JsonObjectBuilder builder) {
        array.put(builder.object);
        return this;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
