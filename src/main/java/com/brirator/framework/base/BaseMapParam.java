/*
 * Keeps its own copy of a String-to-Object map and reads it with lenient typed getters. The
 * constructor copies the entries, so later changes to the caller's map do not show here. A null
 * map gives an empty param.
 */
package com.brirator.framework.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A String-to-Object map built from a map the game passes. The typed getters also read numbers and
 * booleans given as strings, and fall back to the default when the value is absent or unreadable.
 */
public class BaseMapParam {
    protected HashMap<String, Object> mParams = new HashMap<>();

    public BaseMapParam() {
    }

    public BaseMapParam(Map<String, ?> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public boolean hasKey(String key) {
        return mParams.containsKey(key);
    }

    public Object getObject(String key) {
        return mParams.get(key);
    }

    public void putObject(String key, Object value) {
        mParams.put(key, value);
    }

    public void removeKey(String key) {
        mParams.remove(key);
    }

    public String getString(String key) {
        Object value = mParams.get(key);
        // Any non-null value goes through toString, so the number 5 reads as "5".
        return value != null ? value.toString() : null;
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mParams.get(key);
        // intValue truncates, so 7.9 gives 7.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // A missing key makes value.toString() throw, and the catch turns that into the
            // default, as it does for "x". The trim lets " 7 " parse as 7.
            return Integer.parseInt(value.toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mParams.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = getString(key);
        // Only "true" or "false", in any letter case, are read: "TRUE" gives true, while "yes" or
        // "1" give the default.
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }
        return defaultValue;
    }
}
