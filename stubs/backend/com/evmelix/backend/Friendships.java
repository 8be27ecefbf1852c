/*
 * Part of the backend stand-in (see StandInServer): the app server's friends side. Each user holds
 * a friendship row for each user they have to do with, whose status the app reads: 10 asked by me,
 * 11 asked of me, 20 friends, 21 request ignored, 30 deleted, 31 on my blacklist. An invitation
 * makes the pair 10/11 (or friends at once when the other had asked first) and reaches the other
 * as a friend-request notice over the IM; agreeing makes it 20 both ways. Users are found by
 * phone (with or without the region), name or Facebook id; each user has a QR code that resolves
 * to them until they refresh it. /user/groups lists the groups kept here (made by group/create or
 * entered through addGroup; a group's info, members, rename, photo, adding and quitting are served
 * under group/), and friendship/channels/fixed the cast channels the user follows
 * that chat as an IM user. The signed-in user comes from DomainApi's session.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

public final class Friendships {
    public static final int ASKED_BY_ME = 10, ASKED_OF_ME = 11, FRIENDS = 20, IGNORED = 21, DELETED = 30, BLACKLISTED = 31;
    /** The app's code for an invitation to a friend (IMViewModel: "already friends"). */
    private static final int ALREADY_FRIENDS = 400;
    private static final int NOT_FOUND = 404;
    /** The operation of the IM notice that ContactNotificationMsgHandler takes as a friend request. */
    private static final String REQUEST_OPERATION = "好友请求";
    /** The prefix of what qrcode/check answers, which AddFromQrcodeActivity opens as a profile. */
    private static final String USER_LINK = "memeChat://user/";
    private static final int MAX_GROUP_MEMBERS = 500;

    private final DomainApi domain;
    private final StandInServer server;
    /** Each user's rows, by the other user's id. */
    private final Map<String, Map<String, Row>> rows = new HashMap<>();
    private final Map<String, String> qrcodes = new HashMap<>();
    private final Map<String, String> covers = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();

    Friendships(DomainApi domain, StandInServer server) {
        this.domain = domain;
        this.server = server;
    }

    // ----------------------------------------------------------- data entry and what tests read

    /** A group as its creator would make it, with the creator among its members; answers its id. */
    public String addGroup(String name, String creatorId, String... memberIds) {
        synchronized (domain) {
            Group group = new Group("group" + (groups.size() + 1), name, creatorId);
            group.members.add(creatorId);
            for (String id : memberIds) {
                if (!group.members.contains(id)) {
                    group.members.add(id);
                }
            }
            groups.put(group.id, group);
            RongCloudStandIn.get().setGroupInfo(group.id, name, "");
            RongCloudStandIn.get().setGroupMembers(group.id, group.members);
            return group.id;
        }
    }

    /** The status of userId's row for otherId (see the header), or null when there is none. */
    public Integer status(String userId, String otherId) {
        synchronized (domain) {
            Row row = row(userId, otherId);
            return row == null ? null : row.status;
        }
    }

    /** The message of the request userId received from otherId, or null. */
    public String requestMessage(String userId, String otherId) {
        synchronized (domain) {
            Row row = row(userId, otherId);
            return row == null ? null : row.message;
        }
    }

    /** The user's QR code as the server holds it now, or null before the user first asked for it. */
    public String qrcode(String userId) {
        synchronized (domain) {
            return qrcodes.get(userId);
        }
    }

    /** The cover (profile background) the user set, or null. */
    public String profileBg(String userId) {
        synchronized (domain) {
            return covers.get(userId);
        }
    }

    // ------------------------------------------------------------------------------- the calls

    /** Whether the call is one of this area's (they all need a session). */
    static boolean serves(Exchange exchange) {
        String path = exchange.path;
        return path.startsWith("/friendship/") || path.startsWith("/group/") || path.startsWith("/user/search/") || path.startsWith("/user/qrcode/")
                || path.equals("/user/groups") || path.equals("/user/add_to_blacklist")
                || path.equals("/user/remove_from_blacklist") || path.equals("/user/set_profile_bg")
                || path.equals("/getFriendInfoByIDWithStatus") || path.equals("/getSuggestionUser")
                || path.equals("/getUserInfoByName") || path.equals("/getUserInfosByPhone");
    }

    /** Called with DomainApi's lock held; me is the session's user id. */
    NanoHTTPD.Response handle(Exchange exchange, JsonObject body, String me) {
        String call = exchange.method + " " + exchange.path;
        switch (call) {
            case "GET /user/search/phone":
                return ok(userFriends(me, usersByPhone(exchange.param("region"), exchange.param("phone"))));
            case "POST /friendship/invite":
                return invite(me, text(body, "friendId"), text(body, "message"));
            case "POST /friendship/agree":
                return agree(me, text(body, "friendId"));
            case "POST /friendship/ignore":
                return answer(me, text(body, "friendId"), ASKED_OF_ME, IGNORED);
            case "POST /friendship/delete":
                return delete(me, text(body, "friendId"));
            case "GET /friendship/all":
                return ok(all(me));
            case "GET /user/groups":
                return ok(groupsOf(me));
            case "GET /friendship/channels/fixed":
                return ok(followedChannels(me));
            case "POST /user/add_to_blacklist":
                return blacklist(me, text(body, "friendId"), true);
            case "POST /user/remove_from_blacklist":
                return blacklist(me, text(body, "friendId"), false);
            case "POST /user/set_profile_bg":
                covers.put(me, text(body, "profileBg"));
                return ok(null);
            case "GET /user/qrcode/get":
                return ok(qrcodes.computeIfAbsent(me, id -> newQrcode()));
            case "POST /user/qrcode/refresh":
                qrcodes.put(me, newQrcode());
                return ok(qrcodes.get(me));
            case "POST /user/qrcode/check":
                return check(text(body, "qrcode"));
            case "POST /friendship/phone/exists":
                return ok(syncFriendInfos(me, usersByPhones(text(body, "phone_numbers"))));
            case "POST /friendship/phone/addAll":
                return inviteAll(me, usersByPhones(text(body, "phone_numbers")));
            case "POST /friendship/facebook/exists":
                return ok(userFriends(me, usersByFacebook(text(body, "facebook_ids"))));
            case "POST /friendship/facebook/addAll":
                return inviteAll(me, usersByFacebook(text(body, "facebook_ids")));
            case "GET /getFriendInfoByIDWithStatus":
                return friendProfile(me, exchange.param("friendId"));
            case "POST /getSuggestionUser":
                return ok(userInfos(suggestions(me, strings(body.get("friendIds")))));
            case "GET /getUserInfoByName":
                return ok(userInfos(usersByName(exchange.param("name"))));
            case "POST /getUserInfosByPhone":
                return ok(userInfos(usersByPhoneOnly(strings(body.get("phones")))));
            case "POST /group/create":
                return createGroup(me, text(body, "name"), strings(body.get("memberIds")));
            case "POST /group/add":
                return changeGroup(me, text(body, "groupId"), strings(body.get("memberIds")), null, null);
            case "POST /group/rename":
                return changeGroup(me, text(body, "groupId"), new ArrayList<>(), text(body, "name"), null);
            case "POST /group/set_portrait_uri":
                return changeGroup(me, text(body, "groupId"), new ArrayList<>(), null, text(body, "portraitUri"));
            case "POST /group/quit":
                return quitGroup(me, text(body, "groupId"));
            default:
                break;
        }
        String[] parts = exchange.path.split("/");
        if (exchange.method.equals("GET") && parts.length >= 3 && parts[1].equals("group")) {
            return groupInfo(me, parts[2], parts.length == 4 && parts[3].equals("members"));
        }
        if (exchange.method.equals("GET") && parts.length == 4 && parts[1].equals("friendship") && parts[3].equals("profile")) {
            return friendProfile(me, parts[2]);
        }
        return StandInServer.notFound(exchange.path);
    }

    /** {friendId, message}: a request the other sees, or friends at once when they had asked first. */
    private NanoHTTPD.Response invite(String me, String friendId, String message) {
        JsonObject friend = domain.profile(friendId);
        if (friend == null || friendId.equals(me)) {
            return StandInServer.envelope(NOT_FOUND, "no such user", null);
        }
        Row mine = row(me, friendId);
        if (mine != null && mine.status == FRIENDS) {
            return StandInServer.envelope(ALREADY_FRIENDS, "already friends", null);
        }
        Row theirs = row(friendId, me);
        if (theirs != null && theirs.status == ASKED_BY_ME) {
            put(me, friendId, FRIENDS, null);
            put(friendId, me, FRIENDS, theirs.message);
            return ok(null);
        }
        put(me, friendId, ASKED_BY_ME, message);
        if (theirs == null || theirs.status != BLACKLISTED) {
            put(friendId, me, ASKED_OF_ME, message);
            notifyRequest(me, friendId, message);
        }
        return ok(null);
    }

    /** The friend-request notice over the IM, whose extra is the asking user as a Friend row. */
    private void notifyRequest(String me, String friendId, String message) {
        JsonObject profile = domain.profile(me);
        JsonObject asker = new JsonObject();
        asker.addProperty("userId", me);
        asker.add("name", profile.get("nickname"));
        asker.add("portraitUri", profile.get("portraitUri"));
        asker.add("displayName", profile.get("nickname"));
        asker.add("region", profile.get("region"));
        asker.add("phoneNumber", profile.get("phone"));
        asker.addProperty("status", String.valueOf(ASKED_OF_ME));
        asker.addProperty("timestamp", row(friendId, me).timestamp);
        ContactNotificationMessage notice = ContactNotificationMessage.obtain(REQUEST_OPERATION, me, friendId, message);
        notice.setExtra(asker.toString());
        RongCloudStandIn.get().publish(me, Conversation.ConversationType.SYSTEM, friendId, notice, message);
    }

    private NanoHTTPD.Response agree(String me, String friendId) {
        Row mine = row(me, friendId);
        if (mine == null || mine.status != ASKED_OF_ME) {
            return StandInServer.envelope(NOT_FOUND, "no request from that user", null);
        }
        put(me, friendId, FRIENDS, mine.message);
        Row theirs = row(friendId, me);
        put(friendId, me, FRIENDS, theirs == null ? null : theirs.message);
        return ok(null);
    }

    /** Moves my row from one status to another; 404 when it is not in the first. */
    private NanoHTTPD.Response answer(String me, String friendId, int from, int to) {
        Row mine = row(me, friendId);
        if (mine == null || mine.status != from) {
            return StandInServer.envelope(NOT_FOUND, "no request from that user", null);
        }
        put(me, friendId, to, mine.message);
        return ok(null);
    }

    /** Ends the friendship (or the request) both ways; the other's blacklist stays. */
    private NanoHTTPD.Response delete(String me, String friendId) {
        Row mine = row(me, friendId);
        if (mine == null || mine.status == DELETED) {
            return StandInServer.envelope(NOT_FOUND, "no friendship with that user", null);
        }
        put(me, friendId, DELETED, mine.message);
        Row theirs = row(friendId, me);
        if (theirs != null && theirs.status != BLACKLISTED) {
            put(friendId, me, DELETED, theirs.message);
        }
        return ok(null);
    }

    /** Puts the user on my blacklist (my row 31) or takes them off (my row back as it was). */
    private NanoHTTPD.Response blacklist(String me, String friendId, boolean add) {
        if (domain.profile(friendId) == null || friendId.equals(me)) {
            return StandInServer.envelope(NOT_FOUND, "no such user", null);
        }
        Row mine = row(me, friendId);
        if (add) {
            if (mine == null || mine.status != BLACKLISTED) {
                Integer before = mine == null ? null : mine.status;
                put(me, friendId, BLACKLISTED, mine == null ? null : mine.message).before = before;
            }
        } else if (mine != null && mine.status == BLACKLISTED) {
            if (mine.before == null) {
                rows.get(me).remove(friendId);
            } else {
                put(me, friendId, mine.before, mine.message);
            }
        }
        return ok(null);
    }

    private NanoHTTPD.Response check(String qrcode) {
        for (Map.Entry<String, String> code : qrcodes.entrySet()) {
            if (code.getValue().equals(qrcode)) {
                return ok(USER_LINK + code.getKey());
            }
        }
        return StandInServer.envelope(NOT_FOUND, "no such QR code", null);
    }

    private NanoHTTPD.Response inviteAll(String me, List<JsonObject> users) {
        for (JsonObject user : users) {
            String id = user.get("id").getAsString();
            Row mine = row(me, id);
            if (!id.equals(me) && (mine == null || (mine.status != FRIENDS && mine.status != ASKED_BY_ME))) {
                invite(me, id, "");
            }
        }
        return ok(null);
    }

    /** {status, user}: GetFriendInfoByIDResponse's result; status is absent when there is no row. */
    private NanoHTTPD.Response friendProfile(String me, String friendId) {
        JsonObject user = friendId == null ? null : domain.profile(friendId);
        if (user == null) {
            return StandInServer.envelope(NOT_FOUND, "no such user", null);
        }
        JsonObject result = new JsonObject();
        Row mine = row(me, friendId);
        if (mine != null) {
            result.addProperty("status", String.valueOf(mine.status));
        }
        result.add("user", friendInfo(user));
        return ok(result);
    }

    /** My rows as ContactFriend entries: {displayName, message, status, timestamp, user}. */
    private JsonArray all(String me) {
        JsonArray list = new JsonArray();
        Map<String, Row> mine = rows.get(me);
        if (mine == null) {
            return list;
        }
        for (Map.Entry<String, Row> entry : mine.entrySet()) {
            JsonObject user = domain.profile(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("displayName", "");
            item.addProperty("message", entry.getValue().message);
            item.addProperty("status", entry.getValue().status);
            item.addProperty("timestamp", entry.getValue().timestamp);
            item.add("user", friendInfo(user));
            list.add(item);
        }
        return list;
    }

    /** {name, memberIds}: a group of me and those users, which the IM knows; answers {id}. */
    private NanoHTTPD.Response createGroup(String me, String name, List<String> memberIds) {
        for (String id : memberIds) {
            if (domain.profile(id) == null) {
                return StandInServer.envelope(NOT_FOUND, "no such user", null);
            }
        }
        if (name.isEmpty() || memberIds.isEmpty() || memberIds.size() + 1 > MAX_GROUP_MEMBERS) {
            return StandInServer.envelope(400, "a group needs a name and members", null);
        }
        JsonObject created = new JsonObject();
        created.addProperty("id", addGroup(name, me, memberIds.toArray(new String[0])));
        return ok(created);
    }

    /** A member adds users, renames the group or sets its photo; the IM is told. */
    private NanoHTTPD.Response changeGroup(String me, String groupId, List<String> added, String name, String portraitUri) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(me)) {
            return StandInServer.envelope(NOT_FOUND, "no such group", null);
        }
        for (String id : added) {
            if (domain.profile(id) != null && !group.members.contains(id)) {
                group.members.add(id);
            }
        }
        group.name = name != null && !name.isEmpty() ? name : group.name;
        group.portraitUri = portraitUri != null ? portraitUri : group.portraitUri;
        RongCloudStandIn.get().setGroupInfo(group.id, group.name, group.portraitUri);
        RongCloudStandIn.get().setGroupMembers(group.id, group.members);
        return ok(null);
    }

    private NanoHTTPD.Response quitGroup(String me, String groupId) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.remove(me)) {
            return StandInServer.envelope(NOT_FOUND, "no such group", null);
        }
        RongCloudStandIn.get().setGroupMembers(group.id, group.members);
        return ok(null);
    }

    /** A group of mine: its info {id, name, portraitUri, creatorId}, or its members [{user}]. */
    private NanoHTTPD.Response groupInfo(String me, String groupId, boolean members) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(me)) {
            return StandInServer.envelope(NOT_FOUND, "no such group", null);
        }
        if (!members) {
            JsonObject info = new JsonObject();
            info.addProperty("id", group.id);
            info.addProperty("name", group.name);
            info.addProperty("portraitUri", group.portraitUri);
            info.addProperty("creatorId", group.creatorId);
            return ok(info);
        }
        JsonArray list = new JsonArray();
        for (String id : group.members) {
            JsonObject item = new JsonObject();
            item.add("user", friendInfo(domain.profile(id)));
            list.add(item);
        }
        return ok(list);
    }

    /** The groups I am in as ContactFriend entries: {role (0 creator, 1 member), group}. */
    private JsonArray groupsOf(String me) {
        JsonArray list = new JsonArray();
        for (Group group : groups.values()) {
            if (!group.members.contains(me)) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", group.id);
            info.addProperty("name", group.name);
            info.addProperty("portraitUri", group.portraitUri);
            info.addProperty("creatorId", group.creatorId);
            info.addProperty("memberCount", group.members.size());
            info.addProperty("maxMemberCount", MAX_GROUP_MEMBERS);
            JsonObject item = new JsonObject();
            item.addProperty("role", group.creatorId.equals(me) ? 0 : 1);
            item.add("group", info);
            list.add(item);
        }
        return list;
    }

    /** The cast channels I follow that have an IM user, as livekit's Channel: {rcUid, nickname, portraitUri}. */
    private JsonArray followedChannels(String me) {
        JsonArray list = new JsonArray();
        Integer uid = server.cast().uidOf(me);
        if (uid == null) {
            return list;
        }
        JsonElement found = server.cast().call(me, "GET",
                "/inquiry/follow_follower?distributer=FOLLOW&offset=0&limit=" + Integer.MAX_VALUE + "&inquiryUid=" + uid, null);
        for (JsonElement each : found.getAsJsonObject().getAsJsonArray("userList")) {
            JsonObject channel = each.getAsJsonObject();
            if (channel.has("extraInfo") && channel.has("imUid") && !channel.get("imUid").isJsonNull()) {
                JsonObject item = new JsonObject();
                item.add("rcUid", channel.get("imUid"));
                item.add("nickname", channel.get("name"));
                item.add("portraitUri", channel.get("photo"));
                list.add(item);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------- finding users

    private List<JsonObject> usersByPhone(String region, String phone) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : domain.profiles()) {
            if (phone != null && phone.equals(text(user, "phone"))
                    && (region == null || region.isEmpty() || region.equals(text(user, "region")))) {
                found.add(user);
            }
        }
        return found;
    }

    /** "region-phone" entries (the region may be empty), comma separated. */
    private List<JsonObject> usersByPhones(String numbers) {
        List<JsonObject> found = new ArrayList<>();
        for (String number : numbers.split(",")) {
            number = number.trim();
            int dash = number.indexOf('-');
            if (number.isEmpty()) {
                continue;
            }
            for (JsonObject user : usersByPhone(dash < 0 ? "" : number.substring(0, dash), number.substring(dash + 1))) {
                if (!found.contains(user)) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    private List<JsonObject> usersByPhoneOnly(List<String> phones) {
        List<JsonObject> found = new ArrayList<>();
        for (String phone : phones) {
            found.addAll(usersByPhone("", phone));
        }
        return found;
    }

    /** Facebook ids, comma separated. */
    private List<JsonObject> usersByFacebook(String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : domain.profiles()) {
            if (!text(user, "facebookId").isEmpty() && wanted.contains(text(user, "facebookId"))) {
                found.add(user);
            }
        }
        return found;
    }

    private List<JsonObject> usersByName(String name) {
        List<JsonObject> found = new ArrayList<>();
        String wanted = name == null ? "" : name.toLowerCase(Locale.ROOT);
        for (JsonObject user : domain.profiles()) {
            if (!wanted.isEmpty() && text(user, "nickname").toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(user);
            }
        }
        return found;
    }

    /** My friends' friends who are not mine, nor asked, nor blocked, nor among the ids given. */
    private List<JsonObject> suggestions(String me, List<String> exclude) {
        List<JsonObject> found = new ArrayList<>();
        for (String friendId : idsWithStatus(me, FRIENDS)) {
            for (String candidate : idsWithStatus(friendId, FRIENDS)) {
                Row mine = row(me, candidate);
                JsonObject user = domain.profile(candidate);
                if (!candidate.equals(me) && !exclude.contains(candidate) && user != null && !found.contains(user)
                        && (mine == null || mine.status == IGNORED || mine.status == DELETED)) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    private List<String> idsWithStatus(String userId, int status) {
        List<String> ids = new ArrayList<>();
        Map<String, Row> of = rows.get(userId);
        if (of != null) {
            for (Map.Entry<String, Row> entry : of.entrySet()) {
                if (entry.getValue().status == status) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------------------ the shapes

    /** UserFriend: {id, nickname, phone, phoneDisplay, region, portraitUri, friendStatus}. */
    private JsonArray userFriends(String me, List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            JsonObject item = friendInfo(user);
            item.add("phoneDisplay", user.get("phone"));
            Row mine = row(me, user.get("id").getAsString());
            if (mine != null) {
                item.addProperty("friendStatus", String.valueOf(mine.status));
            }
            list.add(item);
        }
        return list;
    }

    /** SyncFriendInfo: {id, nickname, phone, region, portraitUri, friendStatus (a number)}. */
    private JsonArray syncFriendInfos(String me, List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            JsonObject item = friendInfo(user);
            Row mine = row(me, user.get("id").getAsString());
            if (mine != null) {
                item.addProperty("friendStatus", mine.status);
            }
            list.add(item);
        }
        return list;
    }

    /** GetUserInfosResponse's entries: {id, nickname, phone, portraitUri}. */
    private static JsonArray userInfos(List<JsonObject> users) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            JsonObject item = new JsonObject();
            item.add("id", user.get("id"));
            item.add("nickname", user.get("nickname"));
            item.add("phone", user.get("phone"));
            item.add("portraitUri", user.get("portraitUri"));
            list.add(item);
        }
        return list;
    }

    /** ContactFriend.FriendInfo: {id, nickname, phone, region, portraitUri}. */
    private static JsonObject friendInfo(JsonObject user) {
        JsonObject item = new JsonObject();
        item.add("id", user.get("id"));
        item.add("nickname", user.get("nickname"));
        item.add("phone", user.get("phone"));
        item.add("region", user.get("region"));
        item.add("portraitUri", user.get("portraitUri"));
        return item;
    }

    // --------------------------------------------------------------------------------- helpers

    private Row row(String userId, String otherId) {
        Map<String, Row> of = rows.get(userId);
        return of == null ? null : of.get(otherId);
    }

    private Row put(String userId, String otherId, int status, String message) {
        Row row = new Row(status, message, System.currentTimeMillis());
        rows.computeIfAbsent(userId, id -> new LinkedHashMap<>()).put(otherId, row);
        return row;
    }

    private static String newQrcode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement each : array.getAsJsonArray()) {
                list.add(each.getAsString());
            }
        }
        return list;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static NanoHTTPD.Response ok(Object result) {
        return StandInServer.envelope(200, "ok", result);
    }

    private static final class Row {
        final int status;
        final String message;
        final long timestamp;
        /** For a blacklisted user: the status before (null: no row). */
        Integer before;

        Row(int status, String message, long timestamp) {
            this.status = status;
            this.message = message;
            this.timestamp = timestamp;
        }
    }

    private static final class Group {
        final String id, creatorId;
        String name, portraitUri = "";
        final List<String> members = new ArrayList<>();

        Group(String id, String name, String creatorId) {
            this.id = id;
            this.name = name;
            this.creatorId = creatorId;
        }
    }
}
