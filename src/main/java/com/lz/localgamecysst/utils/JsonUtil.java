package com.lz.localgamecysst.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values from a JSONObject with a default when the key is absent, null or of the wrong kind.
 */
public class JsonUtil {

    /**
     * The int at key (numeric strings are converted), or def.
     */
    public static int getIntInJson(JSONObject jsonObject, String key, int def) {
        return jsonObject.optInt(key, def);
    }

    /**
     * The array at key, or null.
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }

    /**
     * The value at key as text (an array or object as its JSON text), or def.
     */
    public static String getStringInJson(JSONObject jsonObject, String key, String def) {
        return jsonObject.isNull(key) ? def : jsonObject.optString(key);
    }
}
