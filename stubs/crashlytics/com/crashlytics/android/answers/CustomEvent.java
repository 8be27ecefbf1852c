/*
 * Stand-in for Answers' CustomEvent (com.crashlytics.sdk.android:answers), which no registry here
 * serves: a named event with attributes.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        if (eventName == null) throw new NullPointerException("eventName must not be null");
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // Keys and values are kept as given, null included, because this stub skips Answers'
        // attribute checks.
        attributes.put(key, value);
        return this;
    }

    public String getCustomType() {
        return eventName;
    }

    public Map<String, Object> getCustomAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "{type:\"custom\", customType:\"" + eventName + "\", customAttributes:" + attributes + "}";
    }
}
