/*
 * Converts between JSON text and Android data. The key lookups parse the whole string on every
 * call and return a default on failure. The other methods turn JSON into ContentValues and turn a
 * Cursor or an Intent into JSON text. The lookups swallow JSONException, while toContentValues and
 * toJson pass it on to the caller.
 */
package app.util2;

import app.web.bridge.util.DebugLog;
import app.json.JsonArrayBuilder;
import app.json.JsonObjectBuilder;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String TAG = "JsonUtil";

    /**
     * The contains check is a plain substring test, so a key that only appears inside a value
     * passes it and then fails in getString. That JSONException, an empty string and invalid JSON
     * all return null.
     */
    public static String getString(String json, String key) {
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 on any failure, which cannot be told apart from a stored 0.
     */
    public static int getInt(String json, String key) {
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * As in getInt, 0 means either the stored value or a failed lookup.
     */
    public static double getDouble(String json, String key) {
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getDouble(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns false on any failure, the same as a stored false.
     */
    public static boolean getBoolean(String json, String key) {
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将json字符串中的各字段转换为ContentValues
     */
    public static ContentValues toContentValues(String json) throws JSONException {
        ContentValues values = new ContentValues();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            values.put(key, jsonObject.getString(key));
        }
        return values;
    }

    /**
     * 从cursor中遍历所有的字段获取json格式的字符串
     */
    public static String cursorToJson(Cursor cursor, String[] args) {
        JsonArrayBuilder jarr = new JsonArrayBuilder();
        if (cursor != null) {
            String[] columns = null;
            if (args == null || args.length == 0) {
                columns = cursor.getColumnNames();
            } else {
                columns = args;
            }
            while (cursor.moveToNext()) {
                JsonObjectBuilder obj = new JsonObjectBuilder();
                for (String key : columns) {
                    int index = cursor.getColumnIndex(key);
                    // getColumnIndex returns -1 for a name the cursor lacks, so such a name from
                    // args is left out of the row object.
                    if (index >= 0) {
                        String value = cursor.getString(index);
                        DebugLog.log(TAG, "getJson:key= " + key + " string= " + value);
                        obj.put(key, value);
                    }
                }
                jarr.add(obj);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return jarr.toString();
    }

    /**
     * Intent 的动作、数据和附加参数转成 json
     */
    public static String toJson(Intent intent) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null action or data string leaves that key out, since JSONObject.put with a null value
        // removes the mapping.
        jsonObject.put("action", intent.getAction());
        jsonObject.put("data", intent.getDataString());
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // wrap turns arrays, collections and maps into JSON arrays and objects; it can
                // return null for a value it cannot represent, and the key is then dropped.
                extras.put(key, JSONObject.wrap(bundle.get(key)));
            }
        }
        jsonObject.put("extras", extras);
        return jsonObject.toString();
    }
}
