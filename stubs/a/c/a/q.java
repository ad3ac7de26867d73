package a.c.a;

import com.google.gson.Gson;

/**
 * Stand-in: Gson under the short name the project's code calls (q.a(json, Class), q.a(Object)).
 * It hands on to com.google.code.gson:gson.
 */
public class q {
    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String a(Object object) {
        return gson.toJson(object);
    }
}
