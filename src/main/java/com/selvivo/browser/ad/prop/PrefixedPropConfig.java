/*
 * Resolves settings through two lookups. A key such as "10_ENABLE" gets the prefix put in front of
 * it to find a String constant collected by reflection from a contents class, and that constant is
 * then looked up in ConfigStore. The result is checked against the caller's default and passed to
 * a ValueConverter together with the constant. Fields are collected only in the constructor, so
 * the set of known keys stays fixed for the object's life.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selvivo.browser.utils.ConfigStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import unnamed.ValueConverter;

public class PrefixedPropConfig {
    private static final String TAG = "com.selvivo.browser.ad.prop.c";

    /**
     * Maps full field names to their constant values. If loading throws, only the entries gathered
     * before the throw remain, and every other key falls back to its default.
     */
    private final Map<String, String> props = new HashMap<>();
    private final String prefix;
    private Context context;

    private ValueConverter converter = new ValueConverter();
    PrefixedPropConfig(Context context, Class<?> cls, @NonNull String prefix) {
        this.context = context;
        this.prefix = prefix;
        try {
            loadFields(cls);
        } catch (IllegalAccessException | InstantiationException e) {
        }
    }
    // Collects the String constants of cls whose field name contains the prefix, keyed by field name.
    private void loadFields(Class<?> cls) throws IllegalAccessException, InstantiationException {
        if (cls == null) {
            return;
        }

        props.clear();
        Object instance = cls.newInstance();
        for (Field field : cls.getDeclaredFields()) {
            String name = field.getName();
            // The check uses contains rather than startsWith, so the prefix may appear anywhere in
            // a field name.
            if (TextUtils.isEmpty(name) || !name.contains(prefix)) {
                continue;
            }
            String value = (String) field.get(instance);
            props.put(name, value);
        }
    }

    protected int getInt(String key, int defaultValue) {
        String rawVal = getRawValue(key);
        if (TextUtils.isEmpty(rawVal)) {
            return defaultValue;
        }
        // A result of -1 is treated as absent and replaced by the default, so a stored -1 never
        // gets past this step.
        int result = com.selvivo.browser.utils.ConfigStore.getIntValue(rawVal);
        if (result == -1) {
            result = defaultValue;
        }
        // The converter receives the constant and the interim result, and its return value is what
        // the caller gets.
        result = converter.resolveInt(context, rawVal, result);
        return result;
    }

    @Nullable
    public String getRawValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns null when no field has the prefixed name, and the getters treat that as a
        // missing value.
        return props.get(prefix + key);
    }
    protected String getString(String key, String defaultValue) {
        String rawVal = getRawValue(key);
        if (TextUtils.isEmpty(rawVal)) {
            return defaultValue;
        }
        String result = ConfigStore.getStringValue(rawVal);
        if (TextUtils.isEmpty(result)) {
            result = defaultValue;
        }
        result = converter.resolveString(context, rawVal, result);
        return result;
    }

}
