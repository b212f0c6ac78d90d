package com.lz.localgamecysst.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from a JSONObject with a default when the key is absent, null or of the wrong kind.
 */
public class JsonUtil {

    /**
     * The int at key (numeric strings are converted), or def.
     */
    public static int getIntInJson(JSONObject jsonObject, String key, int def) {
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return def;
        }
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return def;
        }
    }

    /**
     * The array at key, or null when the key is absent or holds no array.
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        return jsonObject.optJSONArray(key);
    }

    /**
     * The value at key as text, or def. An array or object comes back as its JSON text.
     */
    public static String getStringInJson(JSONObject jsonObject, String key, String def) {
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return def;
        }
        return jsonObject.optString(key, def);
    }
}
