package tv.platform;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TV platforms' own account and billing services (Huan, LeiNiao/TCL, Dangbei,
 * Xiaomi), which are sign-in and billing services and are not rebuilt here. It takes the calls the
 * pay delegates make and always answers signed out and unpaid, built from the request it got.
 */
public class TvPlatform {
    public interface Listener {
        void onResult(boolean success, String result);
    }

    private static final Map<String, TvPlatform> platforms = new HashMap<>();

    public final String name;

    private TvPlatform(String name) {
        this.name = name;
    }

    public static synchronized TvPlatform get(String name) {
        TvPlatform platform = platforms.get(name);
        if (platform == null) {
            platform = new TvPlatform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** No account is signed in. */
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getDeviceId() {
        return Build.SERIAL;
    }

    public String getClientType() {
        return Build.MODEL;
    }

    /** Every request is answered: not signed in, nothing paid. */
    public void call(String action, String request, Listener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("platform", name);
            answer.put("action", action);
            answer.put("request", request);
            answer.put("login", false);
            answer.put("paid", false);
            answer.put("msg", "not signed in");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(false, answer.toString());
    }
}
