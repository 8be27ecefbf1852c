/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core): the JSON
 * object a Graph request got, or null when it failed.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;
    private final String errorMessage;

    GraphResponse(JSONObject graphObject, String errorMessage) {
        this.graphObject = graphObject;
        this.errorMessage = errorMessage;
    }

    /**
     * Unlike the SDK's GraphResponse, this stub has no getError().
     */
    public final JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (errorMessage != null ? "error: " + errorMessage : graphObject) + "}";
    }
}
