package com.evmelix.im.server;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.UserRelationshipResponse;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's blocking calls to the app server (DOMAIN), for screens that run them through
 * AsyncTaskManager. Where the app calls the same thing elsewhere, the path is that one (the
 * friendship calls); else it is the method's name. Answers are the app server's envelope.
 */
public class SealAction extends BaseAction {

    public SealAction(Context context) {
        super(context);
    }

    /**
     * The query map goes out as the GET's query parameters and the answer text is parsed into
     * type. The token argument is always null here.
     */
    private <T> T get(Class<T> type, String path, Map<String, Object> query) throws HttpException {
        return jsonToBean(httpManager.get(getURL(path), null, query), type);
    }

    private <T> T post(Class<T> type, String path, Map<String, Object> body) throws HttpException {
        return jsonToBean(httpManager.post(getURL(path), null, BeanTojson(body)), type);
    }

    /**
     * A LinkedHashMap keeps the put order, so the JSON fields come out in the order they were
     * added. It stays mutable, so callers can add a second field after the first.
     */
    private static Map<String, Object> body(String name, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(name, value);
        return body;
    }

    /** Agrees to the friend request of friendId, or ignores it. */
    public JSONObject agreeFriends(String friendId, boolean agree) throws HttpException {
        // Both answers send the same body; only the path decides between agree and ignore.
        return post(JSONObject.class, agree ? "friendship/agree" : "friendship/ignore", body("friendId", friendId));
    }

    public JSONObject sendFriendInvitation(String friendId, String message) throws HttpException {
        Map<String, Object> body = body("friendId", friendId);
        body.put("message", message);
        return post(JSONObject.class, "friendship/invite", body);
    }

    public UserRelationshipResponse getAllUserRelationship() throws HttpException {
        // An empty map means the request carries no query parameters.
        return get(UserRelationshipResponse.class, "friendship/all", Collections.<String, Object>emptyMap());
    }

    public GetFriendInfoByIDResponse getFriendInfoByIDWithStatus(String friendId) throws HttpException {
        // Here the one-entry map is sent as query parameters, not as a JSON body.
        return get(GetFriendInfoByIDResponse.class, "getFriendInfoByIDWithStatus", body("friendId", friendId));
    }

    public GetUserInfosResponse getSuggestionUser(List<String> friendIds) throws HttpException {
        return post(GetUserInfosResponse.class, "getSuggestionUser", body("friendIds", friendIds));
    }

    public GetUserInfosResponse getUserInfoByName(String name) throws HttpException {
        return get(GetUserInfosResponse.class, "getUserInfoByName", body("name", name));
    }

    public GetUserInfosResponse getUserInfosByPhone(List<String> phones) throws HttpException {
        return post(GetUserInfosResponse.class, "getUserInfosByPhone", body("phones", phones));
    }

    /** Hands the phone's contacts (numbers with their names) to the server. */
    public JSONObject syncFriendShip(String[] phones, String[] names) throws HttpException {
        // names[i] is the name for phones[i]. Both arrays go out as two parallel JSON arrays, so
        // they must stay in the same order.
        Map<String, Object> body = body("phones", phones);
        body.put("names", names);
        return post(JSONObject.class, "syncFriendShip", body);
    }
}
