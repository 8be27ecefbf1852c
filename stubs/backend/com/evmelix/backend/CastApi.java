/*
 * Part of the backend stand-in (see StandInServer): the cast API that castkit and emojikit call
 * through Retrofit (castkit/server/CastService) at the server's root. Every answer is a JSON object
 * whose first member holds the payload; errors are {"error": {code, message}} with a non-2xx status.
 * POST /{imUid}/connect signs an IM user in and answers a token in the x-cast-token header, which
 * every other call must carry (403 otherwise, upon which the client connects again and retries).
 * Channels, categories, posts and sticker packs are entered through the public methods below, as
 * the cast staff would; everything else is stored from what the app sends and computed from that.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class CastApi {
    /** How long a token stays good; connecting again also ends the user's older tokens. */
    static final long TOKEN_LIFETIME_MS = 30 * 60 * 1000L;
    private static final int BEST_COUNT = 3;
    private static final int HOT_COUNT = 3;
    /** Replies a comment needs to count as hot. */
    private static final int HOT_REPLIES = 3;
    private static final int RECOMMEND_PAGE = 6;
    /** Latest reviews sent with a channel's profile. */
    private static final int PROFILE_REVIEWS = 5;
    private static final double NEAR_KM = 30;
    private static final Set<String> EXTRA_FIELDS = new HashSet<>(Arrays.asList(
            "company", "address", "email", "introduction", "lat", "lng", "phone", "region", "webLink"));
    /** Card types whose url is a media file (so a stored file's key becomes its full URL). */
    private static final Set<String> MEDIA_CARDS = new HashSet<>(Arrays.asList("PHOTO", "GIF", "VIDEO", "PANORAMA"));

    private final StandInServer server;
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Set<Integer> featured = new LinkedHashSet<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Remark> comments = new LinkedHashMap<>();
    private final Map<Integer, Remark> reviews = new LinkedHashMap<>();
    private final Map<Long, Pack> packs = new LinkedHashMap<>();
    private final Map<Long, Purchase> purchases = new LinkedHashMap<>();
    private final List<JsonObject> chatEntries = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private int lastUid, lastCategory, lastPost, lastCard, lastComment, lastReview;
    private long lastPack, lastMaterial, lastPurchase;

    public CastApi(StandInServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- data entry (cast staff, tests)

    /** A JSON object from key, value pairs (values: strings, numbers, booleans, JSON, lists). */
    public static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), StandInServer.GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** A card of a post: cardType PHOTO, GIF, TEXT, VIDEO, YOUTUBE, LANDING, SHOPPING, SNS_…; more fields may be added. */
    public static JsonObject card(String cardType, String url, String title, String description) {
        return json("cardType", cardType, "url", url, "title", title, "description", description);
    }

    /** Keeps a file to serve under /static/ and answers its full URL. */
    public String storeFile(String name, byte[] bytes) {
        return server.getRootUrl() + "/static/" + server.store(name, bytes);
    }

    /** Sets the name and photo that cast shows for an IM user (the app server's profile); answers the cast uid. */
    public synchronized int updateProfile(String imUid, String name, String photo) {
        Member m = member(imUid);
        m.info.addProperty("name", name);
        m.info.addProperty("photo", url(photo));
        return m.uid;
    }

    public synchronized int addCategory(String channelType, String title, String imageUrl, String pinIcon) {
        Category c = new Category(++lastCategory, channelType);
        c.info.addProperty("categoryId", c.id);
        c.info.addProperty("categoryTitle", title);
        c.info.addProperty("imageUrl", imageUrl == null ? "" : url(imageUrl));
        c.info.addProperty("pinIcon", pinIcon == null ? "" : url(pinIcon));
        categories.put(c.id, c);
        return c.id;
    }

    /**
     * A channel ("E" editor, "B" business) of the IM user imUid (null: a channel with no IM
     * account). more holds User fields (photo, cover, introMessage, badgeUrl, level, photos: [url])
     * and UserExtraInfo fields (company, address, email, introduction, lat, lng, phone, region,
     * webLink); answers the channel's uid.
     */
    public synchronized int addChannel(String imUid, String name, String channelType, Integer categoryId, JsonObject more) {
        if (categoryId != null && !categories.containsKey(categoryId)) {
            throw new IllegalArgumentException("no category " + categoryId);
        }
        Member m = imUid == null ? newMember(null) : member(imUid);
        m.type = channelType;
        m.info.addProperty("name", name);
        if (categoryId != null && !m.categories.contains(categoryId)) {
            m.categories.add(categoryId);
        }
        if (more != null) {
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                if (EXTRA_FIELDS.contains(e.getKey())) {
                    m.extra.add(e.getKey(), e.getValue());
                } else if (e.getKey().equals("photos")) {
                    for (JsonElement photo : e.getValue().getAsJsonArray()) {
                        m.photos.add(url(photo.getAsString()));
                    }
                } else {
                    m.info.add(e.getKey(), e.getValue());
                }
            }
        }
        fixUrls(m.info, "photo", "cover", "badgeUrl");
        return m.uid;
    }

    /** Puts a channel in (or takes it out of) the featured banner of its channel home. */
    public synchronized void setFeatured(int uid, boolean on) {
        channel(uid);
        if (on) {
            featured.add(uid);
        } else {
            featured.remove(uid);
        }
    }

    /**
     * A post of a channel: display "SCROLL" shows it as a vertical feed, anything else as a card
     * pager; more holds other Contents fields (description, thumbnailUrl, coverUrl, bgmSource,
     * contentsType…); answers the contentsId.
     */
    public synchronized int addContents(int channelUid, String title, String display, JsonObject more, JsonObject... cards) {
        channel(channelUid);
        Post c = new Post(++lastPost, channelUid);
        c.info.addProperty("title", title);
        c.info.addProperty("contentsDisplay", display);
        if (more != null) {
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                c.info.add(e.getKey(), e.getValue());
            }
        }
        fixUrls(c.info, "thumbnailUrl", "coverUrl", "headlineUrl", "sharedThumbnailUrl", "thumbnailVideoUrl",
                "coverVideoUrl", "headlineVideoUrl", "bgmSource");
        if (!has(c.info, "thumbnailUrl") && has(c.info, "coverUrl")) {
            c.info.add("thumbnailUrl", c.info.get("coverUrl"));
        }
        for (JsonObject given : cards) {
            if (!has(given, "cardType")) {
                throw new IllegalArgumentException("a card needs a cardType");
            }
            JsonObject card = given.deepCopy();
            card.addProperty("cardId", ++lastCard);
            card.addProperty("contentsId", c.id);
            fixUrls(card, "webpUrl", "animatedWebpUrl", "videoThumbnailUrl");
            if (MEDIA_CARDS.contains(card.get("cardType").getAsString().toUpperCase(Locale.US))) {
                fixUrls(card, "url");
            }
            c.cards.add(card);
        }
        posts.put(c.id, c);
        return c.id;
    }

    /**
     * A sticker pack; price 0 makes it free. more holds EmojiInfo fields (description, cover,
     * iconColor, iconGray, columns…); each sticker holds mainImage, thumbnail (and digest).
     * Answers the packageId.
     */
    public synchronized long addEmojiPackage(String name, double price, JsonObject more, JsonObject... stickers) {
        Pack p = new Pack(++lastPack, price);
        p.info.addProperty("name", name);
        if (more != null) {
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                p.info.add(e.getKey(), e.getValue());
            }
        }
        fixUrls(p.info, "cover", "iconColor", "iconGray");
        JsonArray materials = new JsonArray();
        for (JsonObject given : stickers) {
            JsonObject sticker = given.deepCopy();
            sticker.addProperty("packageId", p.id);
            sticker.addProperty("materialId", ++lastMaterial);
            sticker.addProperty("status", "ACTV");
            sticker.addProperty("cdate", date(p.cdate));
            fixUrls(sticker, "mainImage", "thumbnail");
            materials.add(sticker);
        }
        p.info.add("bcStickerMaterialModels", materials);
        packs.put(p.id, p);
        return p.id;
    }

    /** A sticker purchase as the pay side sees it: purchaseId, packageId, userId, imUid, price, done; null if unknown. */
    public synchronized JsonObject emojiPurchase(long purchaseId) {
        Purchase p = purchases.get(purchaseId);
        return p == null ? null : json("purchaseId", p.id, "packageId", p.packageId, "userId", p.uid,
                "imUid", members.get(p.uid).imUid, "price", packs.get(p.packageId).price, "done", p.done);
    }

    /** Marks a pending sticker purchase as paid (the pay server calls this); false if it is unknown or already paid. */
    public synchronized boolean completeEmojiPurchase(long purchaseId) {
        Purchase p = purchases.get(purchaseId);
        if (p == null || p.done) {
            return false;
        }
        p.done = true;
        return true;
    }

    /** The business chats opened (POST /chat/enter): businessChannelImUid, myImUid, memeSessiontoken, uid, cdate. */
    public synchronized List<JsonObject> chatEntries() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject entry : chatEntries) {
            copy.add(entry.deepCopy());
        }
        return copy;
    }

    /** The cast uid of an IM user, or null when that user has never connected nor been entered. */
    public synchronized Integer uidOf(String imUid) {
        Member m = find(imUid);
        return m == null ? null : m.uid;
    }

    /** Ends every token, as if their lifetime had passed: the next call of each client gets 403. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /**
     * Calls the API as the IM user imUid without HTTP (to read what the server holds or to act as
     * another user): pathAndQuery carries all parameters, body is the JSON body or null. Answers
     * the payload; an error throws IllegalStateException with its code and message.
     */
    public synchronized JsonElement call(String imUid, String method, String pathAndQuery, JsonObject body) {
        int me = member(imUid).uid;
        int q = pathAndQuery.indexOf('?');
        Map<String, String> params = new HashMap<>();
        if (q >= 0) {
            for (String pair : pathAndQuery.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        try {
            JsonObject answer = route(method, q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), params,
                    body == null ? null : body.toString(), me);
            return answer.entrySet().iterator().next().getValue();
        } catch (Fail f) {
            throw new IllegalStateException(f.code + ": " + f.getMessage());
        }
    }

    // ---------------------------------------------------------------- HTTP

    public synchronized NanoHTTPD.Response handle(Exchange ex) {
        try {
            String[] segments = ex.path.split("/", -1);
            if (ex.method.equals("POST") && segments.length == 3 && segments[2].equals("connect")) {
                return connect(segments[1]);
            }
            String key = ex.headers.get("x-cast-token");
            Token token = key == null ? null : tokens.get(key);
            if (token == null || token.expires <= System.currentTimeMillis()) {
                tokens.remove(key);
                throw new Fail(Status.FORBIDDEN, "INVALID_TOKEN", "Connect to cast again");
            }
            return respond(Status.OK, route(ex.method, ex.path, ex.params, ex.body, token.uid));
        } catch (Fail f) {
            return respond(f.status, one("error", json("code", f.code, "message", f.getMessage())));
        } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
            return respond(Status.BAD_REQUEST, one("error", json("code", "BAD_REQUEST", "message", String.valueOf(e.getMessage()))));
        }
    }

    private NanoHTTPD.Response connect(String imUid) {
        if (imUid.trim().isEmpty()) {
            throw new Fail(Status.BAD_REQUEST, "NO_USER", "An IM user id is needed");
        }
        Member m = member(imUid);
        tokens.values().removeIf(t -> t.uid == m.uid);
        String key = UUID.randomUUID().toString();
        tokens.put(key, new Token(m.uid, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        NanoHTTPD.Response response = respond(Status.OK, one("user", user(m, m.uid, false)));
        response.addHeader("x-cast-token", key);
        return response;
    }

    private JsonObject route(String method, String path, Map<String, String> p, String body, int me) {
        switch (method + " " + path) {
            case "GET /main/editors":
                return mainEditors(p.get("channelType"), me);
            case "GET /categories":
                return categoryList(p.get("channelType"));
            case "GET /categories/users": {
                int cateId = num(p, "cateId");
                return one("searchResult", json("userList", users(channels(m -> m.categories.contains(cateId)), me)));
            }
            case "GET /inquiry/user_name": {
                String name = p.get("inquiryName") == null ? "" : p.get("inquiryName").trim().toLowerCase(Locale.ROOT);
                String type = p.get("channelType");
                List<Member> found = channels(m -> (type == null || type.equals(m.type))
                        && m.name().toLowerCase(Locale.ROOT).contains(name));
                return one("users", users(page(found, num(p, "offset", 0), num(p, "limit", 20)), me));
            }
            case "GET /inquiry/location":
                return near(Double.parseDouble(text(p, "lat")), Double.parseDouble(text(p, "lng")), me);
            case "GET /inquiry/user":
                return one("user", user(p.containsKey("inquiryUid") ? channel(num(p, "inquiryUid"))
                        : channelOf(text(p, "inquiryImUid")), me, true));
            case "GET /inquiry/follow_follower":
                return followFollower(p, me);
            case "GET /inquiry/user_contents": {
                List<Post> list = postsNewestFirst(channel(num(p, "inquiryUid")).uid);
                return one("searchResult", json("contentsList",
                        contentsList(page(list, num(p, "offset", 0), num(p, "limit", 20)), me)));
            }
            case "POST /follow/add": {
                Member followed = channel(num(p, "followUid"));
                if (followed.uid == me) {
                    throw new Fail(Status.BAD_REQUEST, "SELF_FOLLOW", "A channel can't follow itself");
                }
                members.get(me).following.add(followed.uid);
                return success();
            }
            case "DELETE /follow/delete":
                members.get(me).following.remove(channel(num(p, "followUid")).uid);
                return success();
            case "GET /reviews/channel": {
                List<Remark> list = topLevelReviews(channel(num(p, "uid")).uid);
                return one("reviews", json("reviewList", reviewList(page(list, num(p, "offset", 0), num(p, "limit", 20)), me)));
            }
            case "GET /reviews": {
                Remark r = review(num(p, "reviewId"));
                JsonObject o = review(r, me);
                o.add("bcReviewModelList", reviewList(page(replies(reviews, r.id), num(p, "offset", 0), num(p, "limit", 20)), me));
                return one("review", o);
            }
            case "POST /reviews/add":
                return addReview(new JsonParser().parse(body == null || body.trim().isEmpty() ? "{}" : body).getAsJsonObject(), me);
            case "POST /reviews/reply": {
                Remark parent = review(num(p, "parentReviewId"));
                if (parent.parent != null) {
                    parent = reviews.get(parent.parent);
                }
                String text = text(p, "text").trim();
                if (text.isEmpty()) {
                    throw new Fail(Status.BAD_REQUEST, "EMPTY_TEXT", "A reply needs a text");
                }
                Remark r = new Remark(++lastReview, parent.target, me, text);
                r.parent = parent.id;
                reviews.put(r.id, r);
                return success();
            }
            case "POST /reviews/addLike":
                review(num(p, "reviewId")).likes.add(me);
                return success();
            case "DELETE /reviews/deleteLike":
                review(num(p, "reviewId")).likes.remove(me);
                return success();
            case "GET /contents/get/light": {
                Post c = post(num(p, "contentsId"));
                c.views++;
                return one("contents", contents(c, me, true));
            }
            case "GET /contents/commonExtraInfo":
                return commonExtraInfo(post(num(p, "contentsId")));
            case "GET /contents/personalExtraInfo": {
                Post c = post(num(p, "contentsId"));
                // Nothing in the app marks (bookmarks) a post, so marked stays false.
                return one("personalExtraInfo", json("liked", c.likes.contains(me), "marked", false,
                        "followed", members.get(me).following.contains(c.uid)));
            }
            case "POST /like/add":
                post(num(p, "contentsId")).likes.add(me);
                return success();
            case "DELETE /like/delete":
                post(num(p, "contentsId")).likes.remove(me);
                return success();
            case "PUT /contents/share":
                post(num(p, "contentsId")).shares++;
                return success();
            case "GET /comments":
                return commentPage(p, me);
            case "POST /comment/add":
                return addComment(p, me);
            case "GET /comment/child/get": {
                Remark parent = comment(num(p, "commentId"));
                List<Remark> children = replies(comments, parent.id);
                JsonObject o = comment(parent, me, best(siblings(parent)));
                Set<Remark> bestChildren = best(children);
                JsonArray list = new JsonArray();
                for (Remark child : page(children, num(p, "offset", 0), num(p, "limit", 20))) {
                    list.add(comment(child, me, bestChildren));
                }
                o.add("childCommentList", list);
                return one("comment", o);
            }
            case "POST /comment/like":
                comment(num(p, "commentId")).likes.add(me);
                return success();
            case "DELETE /comment/like":
                comment(num(p, "commentId")).likes.remove(me);
                return success();
            case "GET /contents/recommend":
                return recommend(post(num(p, "contentsId")), num(p, "pageNo", 0), me);
            case "POST /chat/enter": {
                JsonObject entry = json("businessChannelImUid", text(p, "businessChannelImUid"), "myImUid", text(p, "myImUid"),
                        "memeSessiontoken", p.get("memeSessiontoken"), "uid", me, "cdate", date(System.currentTimeMillis()));
                chatEntries.add(entry);
                return success();
            }
            case "GET /businessChannel/extraInfo":
                return one("channelExtraInfo", json("editorCount", followed(me, "E").size(),
                        "businessCount", followed(me, "B").size()));
            case "GET /emoji/getEmojiPackages": {
                JsonArray list = new JsonArray();
                for (Pack pack : packs.values()) {
                    list.add(pack(pack, me));
                }
                return one("packages", list);
            }
            case "POST /emoji/purchaseEmojiPackages":
                return purchase(Long.parseLong(text(p, "packageId")), me);
            default:
                throw new Fail(Status.NOT_FOUND, "NOT_FOUND", "No such call: " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- channels

    private JsonObject mainEditors(String type, int me) {
        List<Member> following = followed(me, type);
        List<Member> banner = new ArrayList<>();
        for (int uid : featured) {
            Member m = members.get(uid);
            if (type == null || type.equals(m.type)) {
                banner.add(m);
            }
        }
        return one("mainInfo", json("followingCount", following.size(), "featuredEditors", users(banner, me),
                "followingEditors", users(following, me)));
    }

    private JsonObject categoryList(String type) {
        JsonArray list = new JsonArray();
        for (Category c : categories.values()) {
            if (type == null || type.equals(c.type)) {
                list.add(c.info.deepCopy());
            }
        }
        return one("extraCategories", json("categories", list));
    }

    private JsonObject near(double lat, double lng, int me) {
        Map<Member, Double> distance = new HashMap<>();
        for (Member m : channels(m -> has(m.extra, "lat") && has(m.extra, "lng"))) {
            double km = km(lat, lng, m.extra.get("lat").getAsDouble(), m.extra.get("lng").getAsDouble());
            if (km <= NEAR_KM) {
                distance.put(m, km);
            }
        }
        List<Member> found = new ArrayList<>(distance.keySet());
        found.sort(Comparator.comparingDouble(distance::get));
        return one("searchResult", json("userList", users(found, me)));
    }

    private JsonObject followFollower(Map<String, String> p, int me) {
        if (!"FOLLOW".equals(p.get("distributer"))) {
            throw new Fail(Status.BAD_REQUEST, "BAD_DISTRIBUTER", "Only distributer=FOLLOW is served");
        }
        List<Member> list = followed(member(num(p, "inquiryUid")).uid, p.get("channelType"));
        return one("searchResult", json("userList", users(page(list, num(p, "offset", 0), num(p, "limit", 20)), me)));
    }

    /** The channels uid follows, of a type (null: any), the latest followed first. */
    private List<Member> followed(int uid, String type) {
        List<Member> list = new ArrayList<>();
        for (int followed : members.get(uid).following) {
            Member m = members.get(followed);
            if (type == null || type.equals(m.type)) {
                list.add(m);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private int followerCount(int uid) {
        int count = 0;
        for (Member m : members.values()) {
            if (m.following.contains(uid)) {
                count++;
            }
        }
        return count;
    }

    private JsonArray users(List<Member> list, int me) {
        JsonArray array = new JsonArray();
        for (Member m : list) {
            array.add(user(m, me, false));
        }
        return array;
    }

    private JsonObject user(Member m, int me, boolean withReviews) {
        JsonObject o = m.info.deepCopy();
        o.addProperty("uid", m.uid);
        o.addProperty("imUid", m.imUid);
        if (!has(o, "photo")) {
            o.addProperty("photo", "");
        }
        o.addProperty("followUser", members.get(me).following.contains(m.uid));
        o.addProperty("followerCount", followerCount(m.uid));
        JsonArray categoryList = new JsonArray();
        for (int id : m.categories) {
            categoryList.add(categories.get(id).info.deepCopy());
        }
        o.add("categoryList", categoryList);
        if (m.type != null) {
            JsonObject extra = m.extra.deepCopy();
            extra.addProperty("type", m.type);
            o.add("extraInfo", extra);
        }
        List<Remark> channelReviews = topLevelReviews(m.uid);
        double sum = 0;
        for (Remark r : channelReviews) {
            sum += r.score;
        }
        o.addProperty("reviewCount", channelReviews.size());
        o.addProperty("score", channelReviews.isEmpty() ? 0 : Math.round(sum * 10 / channelReviews.size()) / 10f);
        if (withReviews) {
            o.add("reviews", reviewList(page(channelReviews, 0, PROFILE_REVIEWS), me));
        }
        JsonArray photos = new JsonArray();
        for (String url : m.photos) {
            photos.add(json("url", url));
        }
        o.add("photos", photos);
        return o;
    }

    // ---------------------------------------------------------------- reviews

    private JsonObject addReview(JsonObject param, int me) {
        Member channel = channel(param.has("uid") ? param.get("uid").getAsInt() : 0);
        String text = param.has("text") && !param.get("text").isJsonNull() ? param.get("text").getAsString().trim() : "";
        float score = param.has("score") ? param.get("score").getAsFloat() : 0;
        if (text.isEmpty() || score < 1 || score > 5) {
            throw new Fail(Status.BAD_REQUEST, "BAD_REVIEW", "A review needs a text and a score of 1 to 5");
        }
        Remark r = new Remark(++lastReview, channel.uid, me, text);
        r.score = score;
        if (param.has("photos") && param.get("photos").isJsonArray()) {
            for (JsonElement photo : param.getAsJsonArray("photos")) {
                r.photos.add(url(photo.getAsString()));
            }
        }
        reviews.put(r.id, r);
        return success();
    }

    private List<Remark> topLevelReviews(int channelUid) {
        List<Remark> list = new ArrayList<>();
        for (Remark r : reviews.values()) {
            if (r.target == channelUid && r.parent == null) {
                list.add(r);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private JsonArray reviewList(List<Remark> list, int me) {
        JsonArray array = new JsonArray();
        for (Remark r : list) {
            array.add(review(r, me));
        }
        return array;
    }

    private JsonObject review(Remark r, int me) {
        Member author = members.get(r.uid);
        List<Remark> replies = replies(reviews, r.id);
        boolean replied = false;
        for (Remark reply : replies) {
            replied |= reply.uid == me;
        }
        JsonArray photos = new JsonArray();
        for (String photo : r.photos) {
            photos.add(photo);
        }
        return json("reviewId", r.id, "uid", r.target, "createUid", r.uid, "text", r.text, "photos", photos,
                "score", r.score, "cdate", date(r.cdate), "cdateLong", r.cdate, "photo", author.photo(),
                "name", author.name(), "isLiked", r.likes.contains(me), "isReplied", replied,
                "likeCount", r.likes.size(), "replyCount", replies.size());
    }

    // ---------------------------------------------------------------- posts

    private List<Post> postsNewestFirst(Integer channelUid) {
        List<Post> list = new ArrayList<>();
        for (Post c : posts.values()) {
            if (channelUid == null || c.uid == channelUid) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private JsonArray contentsList(List<Post> list, int me) {
        JsonArray array = new JsonArray();
        for (Post c : list) {
            array.add(contents(c, me, false));
        }
        return array;
    }

    private JsonObject contents(Post c, int me, boolean withBestComments) {
        JsonObject o = c.info.deepCopy();
        Member uploader = members.get(c.uid);
        o.addProperty("contentsId", c.id);
        o.addProperty("uid", c.uid);
        o.addProperty("uploaderName", uploader.name());
        o.addProperty("uploaderPhoto", uploader.photo());
        if (has(uploader.info, "badgeUrl")) {
            o.add("badgeUrl", uploader.info.get("badgeUrl"));
        }
        if (has(uploader.info, "level")) {
            o.add("uploaderLevel", uploader.info.get("level"));
        }
        o.addProperty("status", "ACTV");
        o.addProperty("cdate", date(c.cdate));
        o.addProperty("udate", date(c.cdate));
        o.addProperty("viewCount", c.views);
        o.addProperty("likeCount", c.likes.size());
        o.addProperty("commentCount", count(comments.values(), r -> r.target == c.id));
        o.addProperty("cardCount", c.cards.size());
        o.addProperty("liked", c.likes.contains(me));
        JsonArray cards = new JsonArray();
        for (JsonObject card : c.cards) {
            cards.add(card.deepCopy());
        }
        o.add("cardList", cards);
        if (withBestComments) {
            List<Remark> top = topLevelComments(c.id, null);
            Set<Remark> best = best(top);
            o.add("bestCommentList", commentList(new ArrayList<>(best), me, best));
        }
        return o;
    }

    private JsonObject commonExtraInfo(Post c) {
        JsonArray perCard = new JsonArray();
        for (JsonObject card : c.cards) {
            int cardId = card.get("cardId").getAsInt();
            perCard.add(count(comments.values(), r -> r.target == c.id && r.cardId != null && r.cardId == cardId));
        }
        return one("commonExtraInfo", json("contentsId", c.id, "likeCount", c.likes.size(),
                "coverCommentCount", count(comments.values(), r -> r.target == c.id && r.cardId == null),
                "viewCount", c.views, "shareCount", c.shares,
                "allCommentCount", count(comments.values(), r -> r.target == c.id), "cardCommentCountList", perCard));
    }

    /** Other posts, the same channel's first, newest first; pages of six that start over after the last. */
    private JsonObject recommend(Post c, int pageNo, int me) {
        List<Post> others = new ArrayList<>();
        for (Post other : postsNewestFirst(c.uid)) {
            if (other.id != c.id) {
                others.add(other);
            }
        }
        for (Post other : postsNewestFirst(null)) {
            if (other.uid != c.uid) {
                others.add(other);
            }
        }
        int pages = (others.size() + RECOMMEND_PAGE - 1) / RECOMMEND_PAGE;
        List<Post> list = pages == 0 ? others : page(others, Math.floorMod(pageNo, pages) * RECOMMEND_PAGE, RECOMMEND_PAGE);
        return one("recommend", json("recommendContentsList", contentsList(list, me)));
    }

    // ---------------------------------------------------------------- comments

    private JsonObject commentPage(Map<String, String> p, int me) {
        Post c = post(num(p, "contentsId"));
        int cardId = num(p, "cardId", 0);
        List<Remark> top = topLevelComments(c.id, cardId > 0 ? cardId : null);
        int count = top.size();
        for (Remark r : top) {
            count += replies(comments, r.id).size();
        }
        Set<Remark> best = best(top);
        List<Remark> hot = new ArrayList<>();
        for (Remark r : top) {
            if (replies(comments, r.id).size() >= HOT_REPLIES) {
                hot.add(r);
            }
        }
        hot.sort(Comparator.comparingInt((Remark r) -> -replies(comments, r.id).size()));
        return one("comments", json("commentList", commentList(page(top, num(p, "offset", 0), num(p, "limit", 20)), me, best),
                "bestCommentList", commentList(new ArrayList<>(best), me, best),
                "hotCommentList", commentList(page(hot, 0, HOT_COUNT), me, best), "count", count));
    }

    private JsonObject addComment(Map<String, String> p, int me) {
        Post c = post(num(p, "contentsId"));
        String text = text(p, "text").trim();
        if (text.isEmpty()) {
            throw new Fail(Status.BAD_REQUEST, "EMPTY_TEXT", "A comment needs a text");
        }
        Remark r = new Remark(++lastComment, c.id, me, text);
        String parentId = p.get("parentCommentId");
        if (parentId != null && !parentId.isEmpty() && !parentId.equals("null")) {
            Remark parent = comment(Integer.parseInt(parentId));
            if (parent.parent != null) {
                parent = comments.get(parent.parent);
            }
            if (parent.target != c.id) {
                throw new Fail(Status.BAD_REQUEST, "WRONG_CONTENTS", "That comment belongs to another post");
            }
            r.parent = parent.id;
            r.cardId = parent.cardId;
        } else {
            int cardId = num(p, "cardId", 0);
            if (cardId > 0) {
                boolean known = false;
                for (JsonObject card : c.cards) {
                    known |= card.get("cardId").getAsInt() == cardId;
                }
                if (!known) {
                    throw new Fail(Status.NOT_FOUND, "NO_CARD", "No card " + cardId + " in this post");
                }
                r.cardId = cardId;
            }
        }
        comments.put(r.id, r);
        return one("comment", comment(r, me, best(siblings(r))));
    }

    /** Top-level comments of a post (of one card, or all when cardId is null), newest first. */
    private List<Remark> topLevelComments(int contentsId, Integer cardId) {
        List<Remark> list = new ArrayList<>();
        for (Remark r : comments.values()) {
            if (r.target == contentsId && r.parent == null && (cardId == null || cardId.equals(r.cardId))) {
                list.add(r);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private List<Remark> siblings(Remark r) {
        return r.parent == null ? topLevelComments(r.target, null) : replies(comments, r.parent);
    }

    /** The most-liked (at least one like) of a list, up to three, most likes first. */
    private static Set<Remark> best(List<Remark> list) {
        List<Remark> liked = new ArrayList<>();
        for (Remark r : list) {
            if (!r.likes.isEmpty()) {
                liked.add(r);
            }
        }
        liked.sort(Comparator.comparingInt((Remark r) -> -r.likes.size()));
        return new LinkedHashSet<>(page(liked, 0, BEST_COUNT));
    }

    private JsonArray commentList(List<Remark> list, int me, Set<Remark> best) {
        JsonArray array = new JsonArray();
        for (Remark r : list) {
            array.add(comment(r, me, best));
        }
        return array;
    }

    private JsonObject comment(Remark r, int me, Set<Remark> best) {
        Member author = members.get(r.uid);
        List<Remark> children = replies(comments, r.id);
        boolean replied = false;
        for (Remark child : children) {
            replied |= child.uid == me;
        }
        JsonObject o = json("commentId", r.id, "uid", r.uid, "userName", author.name(), "userPhoto", author.photo(),
                "text", r.text, "cdate", date(r.cdate), "status", "ACTV", "likeCount", r.likes.size(),
                "liked", r.likes.contains(me), "replied", replied, "best", best.contains(r),
                "childCommentCount", children.size());
        if (has(author.info, "badgeUrl")) {
            o.add("badgeUrl", author.info.get("badgeUrl"));
        }
        return o;
    }

    /** The replies to a comment or review, newest first. */
    private static List<Remark> replies(Map<Integer, Remark> all, int parentId) {
        List<Remark> list = new ArrayList<>();
        for (Remark r : all.values()) {
            if (r.parent != null && r.parent == parentId) {
                list.add(r);
            }
        }
        Collections.reverse(list);
        return list;
    }

    // ---------------------------------------------------------------- stickers

    private JsonObject pack(Pack p, int me) {
        JsonObject o = p.info.deepCopy();
        o.addProperty("packageId", p.id);
        o.addProperty("price", p.price);
        o.addProperty("status", "ACTV");
        o.addProperty("cdate", date(p.cdate));
        o.addProperty("udate", date(p.cdate));
        // 0 free (usable), 1 for sale, 2 bought and waiting for the payment, 3 paid (owned).
        int status = p.price <= 0 ? 0 : 1;
        for (Purchase purchase : purchases.values()) {
            if (purchase.packageId == p.id && purchase.uid == me && status != 3) {
                status = purchase.done ? 3 : 2;
            }
        }
        o.addProperty("purchaseStatus", status);
        return o;
    }

    private JsonObject purchase(long packageId, int me) {
        Pack p = packs.get(packageId);
        if (p == null) {
            throw new Fail(Status.NOT_FOUND, "NO_PACKAGE", "No sticker package " + packageId);
        }
        int status = pack(p, me).get("purchaseStatus").getAsInt();
        if (status == 0 || status == 3) {
            throw new Fail(Status.BAD_REQUEST, "NOT_FOR_SALE", "This package is already yours");
        }
        // A new purchase replaces an unpaid one of the same package.
        purchases.values().removeIf(old -> old.packageId == packageId && old.uid == me && !old.done);
        Purchase purchase = new Purchase(++lastPurchase, packageId, me);
        purchases.put(purchase.id, purchase);
        return one("purchase", json("userId", me, "purchaseId", purchase.id));
    }

    // ---------------------------------------------------------------- lookups and helpers

    private Member find(String imUid) {
        for (Member m : members.values()) {
            if (imUid.equals(m.imUid)) {
                return m;
            }
        }
        return null;
    }

    /** The cast user of an IM user, made on first sight. */
    private Member member(String imUid) {
        Member m = find(imUid);
        if (m == null) {
            m = newMember(imUid);
            m.info.addProperty("name", imUid);
        }
        return m;
    }

    private Member newMember(String imUid) {
        Member m = new Member(++lastUid, imUid);
        members.put(m.uid, m);
        return m;
    }

    private Member member(int uid) {
        Member m = members.get(uid);
        if (m == null) {
            throw new Fail(Status.NOT_FOUND, "NO_USER", "No user " + uid);
        }
        return m;
    }

    private Member channel(int uid) {
        Member m = members.get(uid);
        if (m == null || m.type == null) {
            throw new Fail(Status.NOT_FOUND, "NO_CHANNEL", "No channel " + uid);
        }
        return m;
    }

    private Member channelOf(String imUid) {
        Member m = find(imUid);
        if (m == null || m.type == null) {
            throw new Fail(Status.NOT_FOUND, "NO_CHANNEL", "No channel of " + imUid);
        }
        return m;
    }

    private List<Member> channels(Predicate<Member> filter) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (m.type != null && filter.test(m)) {
                list.add(m);
            }
        }
        return list;
    }

    private Post post(int id) {
        Post c = posts.get(id);
        if (c == null) {
            throw new Fail(Status.NOT_FOUND, "NO_CONTENTS", "No post " + id);
        }
        return c;
    }

    private Remark comment(int id) {
        Remark r = comments.get(id);
        if (r == null) {
            throw new Fail(Status.NOT_FOUND, "NO_COMMENT", "No comment " + id);
        }
        return r;
    }

    private Remark review(int id) {
        Remark r = reviews.get(id);
        if (r == null) {
            throw new Fail(Status.NOT_FOUND, "NO_REVIEW", "No review " + id);
        }
        return r;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, limit)))));
    }

    private static int count(Iterable<Remark> all, Predicate<Remark> filter) {
        int count = 0;
        for (Iterator<Remark> it = all.iterator(); it.hasNext(); ) {
            if (filter.test(it.next())) {
                count++;
            }
        }
        return count;
    }

    private static String text(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new Fail(Status.BAD_REQUEST, "MISSING_PARAMETER", name + " is missing");
        }
        return value;
    }

    private static int num(Map<String, String> p, String name) {
        return (int) Double.parseDouble(text(p, name));
    }

    private static int num(Map<String, String> p, String name, int fallback) {
        String value = p.get(name);
        return value == null || value.isEmpty() || value.equals("null") ? fallback : (int) Double.parseDouble(value);
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** A stored file's key (or /static/ path) as its full URL; full URLs and null are kept. */
    private String url(String value) {
        if (value == null || value.isEmpty() || value.contains("://")) {
            return value;
        }
        String key = value.startsWith("/static/") ? value.substring("/static/".length()) : value.replaceFirst("^/+", "");
        return server.getRootUrl() + "/static/" + key;
    }

    private void fixUrls(JsonObject o, String... keys) {
        for (String key : keys) {
            if (has(o, key)) {
                o.addProperty(key, url(o.get(key).getAsString()));
            }
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject one(String key, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.add(key, payload);
        return o;
    }

    private static JsonObject success() {
        return one("success", new JsonObject());
    }

    private static NanoHTTPD.Response respond(Status status, JsonObject body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", body.toString());
    }

    /** An answer other than 200: its status, code and message. */
    private static final class Fail extends RuntimeException {
        final Status status;
        final String code;

        Fail(Status status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A cast user: an app user (type null) or a channel ("E"/"B"). */
    private static final class Member {
        final int uid;
        final String imUid;
        /** name, photo, cover, introMessage, badgeUrl, level. */
        final JsonObject info = new JsonObject();
        /** UserExtraInfo fields but type. */
        final JsonObject extra = new JsonObject();
        final List<Integer> categories = new ArrayList<>();
        final List<String> photos = new ArrayList<>();
        /** The uids followed, in the order followed. */
        final Set<Integer> following = new LinkedHashSet<>();
        String type;

        Member(int uid, String imUid) {
            this.uid = uid;
            this.imUid = imUid;
        }

        String name() {
            return has(info, "name") ? info.get("name").getAsString() : "";
        }

        String photo() {
            return has(info, "photo") ? info.get("photo").getAsString() : "";
        }
    }

    private static final class Category {
        final int id;
        final String type;
        final JsonObject info = new JsonObject();

        Category(int id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    private static final class Post {
        final int id;
        final int uid;
        final long cdate = System.currentTimeMillis();
        final JsonObject info = new JsonObject();
        final List<JsonObject> cards = new ArrayList<>();
        final Set<Integer> likes = new HashSet<>();
        int views;
        int shares;

        Post(int id, int uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** A comment on a post (target: contentsId) or a review of a channel (target: channel uid). */
    private static final class Remark {
        final int id;
        final int target;
        final int uid;
        final String text;
        final long cdate = System.currentTimeMillis();
        final Set<Integer> likes = new HashSet<>();
        final List<String> photos = new ArrayList<>();
        Integer parent;
        Integer cardId;
        float score;

        Remark(int id, int target, int uid, String text) {
            this.id = id;
            this.target = target;
            this.uid = uid;
            this.text = text;
        }
    }

    private static final class Pack {
        final long id;
        final double price;
        final long cdate = System.currentTimeMillis();
        final JsonObject info = new JsonObject();

        Pack(long id, double price) {
            this.id = id;
            this.price = price;
        }
    }

    private static final class Purchase {
        final long id;
        final long packageId;
        final int uid;
        boolean done;

        Purchase(long id, long packageId, int uid) {
            this.id = id;
            this.packageId = packageId;
            this.uid = uid;
        }
    }

    private static final class Token {
        final int uid;
        final long expires;

        Token(int uid, long expires) {
            this.uid = uid;
            this.expires = expires;
        }
    }
}
