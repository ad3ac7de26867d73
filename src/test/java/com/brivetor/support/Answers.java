package com.brivetor.support;

import com.brivetor.activity.BaseWebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the pay answers the page and the test screen got, in a short form. */
public class Answers {
    /** The arguments of each call of the page function, joined by spaces. */
    public static List<String> of(BaseWebActivity activity, String function) throws JSONException {
        List<String> out = new ArrayList<>();
        for (String script : Web.page(activity).scripts()) {
            if (script.startsWith(function + "(")) {
                JSONArray args = new JSONArray("[" + script.substring(function.length() + 1, script.length() - 1) + "]");
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < args.length(); i++) {
                    line.append(i == 0 ? "" : " ").append(summary(String.valueOf(args.get(i))));
                }
                out.add(line.toString());
            }
        }
        return out;
    }

    /** A TV platform answer as "platform action request"; any other text as it is. */
    public static String summary(String text) throws JSONException {
        if (text != null && text.startsWith("{\"platform\"")) {
            JSONObject answer = new JSONObject(text);
            return answer.getString("platform") + " " + answer.getString("action") + " " + answer.getString("request");
        }
        return text;
    }
}
