/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core). Graph can't be
 * reached here: /me and /{user-id}/friends are answered from FacebookStandIn's account when the
 * token is that account's (friends need the user_friends permission, email needs email); any
 * other request fails. As in the SDK, executeAsync calls back later on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> {
            if (callback != null) callback.onCompleted(response.getJSONObject(), response);
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public final void executeAsync() {
        // Unlike the SDK, which sends the request off the main thread and only calls back on it,
        // this stub also builds the response on the main thread, inside the same posted task.
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            Log.d("GraphRequest", graphPath + " -> " + response);
            if (callback != null) callback.onCompleted(response);
        });
    }

    private GraphResponse execute() {
        FacebookStandIn.Account account = FacebookStandIn.getAccount();
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        if (account == null || !account.id.equals(accessToken.getUserId())) {
            return new GraphResponse(null, "Error validating access token: the session is invalid.");
        }
        String[] parts = graphPath.replaceAll("^/+|/+$", "").split("/");
        boolean self = parts[0].equals("me") || parts[0].equals(account.id);
        try {
            if (self && parts.length == 1) return new GraphResponse(me(account), null);
            if (self && parts.length == 2 && parts[1].equals("friends")) {
                return new GraphResponse(friends(account), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unsupported get request: " + graphPath);
    }

    private JSONObject me(FacebookStandIn.Account account) throws JSONException {
        String fields = parameters.getString("fields");
        List<String> wanted = Arrays.asList((fields == null ? "id,name" : fields).split(","));
        JSONObject me = new JSONObject();
        if (wanted.contains("id")) me.put("id", account.id);
        if (wanted.contains("name")) me.put("name", account.name);
        if (wanted.contains("email") && account.email != null
                && accessToken.getPermissions().contains("email")) {
            me.put("email", account.email);
        }
        return me;
    }

    private JSONObject friends(FacebookStandIn.Account account) throws JSONException {
        JSONArray data = new JSONArray();
        boolean granted = accessToken.getPermissions().contains("user_friends");
        if (granted) {
            for (FacebookStandIn.Friend friend : account.friends) {
                data.put(new JSONObject().put("id", friend.id).put("name", friend.name));
            }
        }
        JSONObject summary = new JSONObject().put("total_count", granted ? account.friends.size() : 0);
        return new JSONObject().put("data", data).put("summary", summary);
    }
}
