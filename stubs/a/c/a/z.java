package a.c.a;

import com.google.gson.JsonObject;

/**
 * Stand-in: Gson's JsonObject under the short name the project's code calls (z.a(key, value)).
 * It hands on to com.google.code.gson:gson.
 */
public class z {
    private final JsonObject object = new JsonObject();

    public void a(String key, String value) {
        object.addProperty(key, value);
    }

    public void a(String key, Number value) {
        object.addProperty(key, value);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
