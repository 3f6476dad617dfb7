package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Answers' CustomEvent: a name and its custom attributes.
 */
public class CustomEvent {

    private final String customType;
    private final Map<String, Object> customAttributes = new LinkedHashMap<>();

    public CustomEvent(String customType) {
        this.customType = customType;
    }

    /**
     * Keys and values are kept as given, with no null, length or count limits, unlike Answers.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
        return this;
    }

    public String getCustomType() {
        return customType;
    }

    public Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public String toString() {
        return customType + customAttributes;
    }
}
