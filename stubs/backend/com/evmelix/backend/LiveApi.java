/*
 * Part of the backend stand-in (see StandInServer): the live quiz server that livekit's
 * LiveViewModel calls under /live/. Every answer is {"result": {"code", "message"}, "data"}, code
 * "0" on success, else an HTTP-like code as text ("400", "401", "404", "409").
 *
 * POST connect (userId, token) makes the quiz user on first use and binds the token, which every
 * other call carries in the x-quiz-token header. Sprints, their questions, categories, banner media
 * and articles are entered through the public methods below, as the quiz staff would; the game is
 * then run by the host's methods (startSprint, nextQuestion, closeQuestion, endSprint), in place of
 * a clock, and each step is told in the sprint's chat room of the IM stand-in as an information
 * message whose extra says what happened ({"type": "start"|"question"|"result"|"end", ...}).
 *
 * Rules: a user who enters before the first question opens plays; one who enters later watches.
 * One answer per user and question, while it is open. When a question closes, a player without
 * the right answer is out, but may spend a heart to stay in before the next question opens (when
 * the sprint allows hearts, once a sprint, and only with a heart in stock). A right answer from a
 * user who is out fills the heart gauge by HEART_STEP percent; each full 100 gives a heart. An
 * invite code entered gives its owner and the user a heart each. The players still in at the end
 * share the bonus equally (cut to cents), added to their points.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import fi.iki.elonen.NanoHTTPD;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

public class LiveApi {
    public static final int QUESTION_SECONDS = 10;
    public static final int HEART_STEP = 20;
    /** The IM user that the quiz host's messages come from. */
    public static final String HOST = "livequiz";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Quizzer> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final List<Integer> featured = new ArrayList<>();
    private final Map<String, Sprint> sprints = new LinkedHashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> faqs = new ArrayList<>();
    private final List<JsonObject> guides = new ArrayList<>();
    private final JsonObject media = new JsonObject();
    private int lastCategory, lastSprint, lastArticle;

    public LiveApi(StandInServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- data entry (quiz staff, tests)

    /** A question: its options are numbered from 1 (their answerIds), correct is that number. */
    public static Question question(String title, int correct, String... options) {
        if (correct < 1 || correct > options.length) {
            throw new IllegalArgumentException("correct must be one of 1.." + options.length);
        }
        return new Question(title, correct, Arrays.asList(options));
    }

    /** The live card's media when no sprint is coming, and the tutorial video; null keeps none. */
    public synchronized void setMedia(String tutorialVideo, String offlineBannerVideo, String offlineBannerImage) {
        media.addProperty("tutorialVideo", url(tutorialVideo));
        media.addProperty("offlineBannerVideo", url(offlineBannerVideo));
        media.addProperty("offlineBannerImage", url(offlineBannerImage));
    }

    /** A category of the home list; a featured one is shown as a pager. Answers its id. */
    public synchronized int addCategory(String name, boolean isFeatured) {
        categories.put(++lastCategory, name);
        if (isFeatured) {
            featured.add(lastCategory);
        }
        return lastCategory;
    }

    /**
     * A sprint (a quiz show) between startTime and endTime (epoch ms) with its bonus and questions,
     * in the category categoryId (null: none). more holds description, thumbnail,
     * thumbnailAndroid, useSpecialThumbnail, heartOnOff (1, the default, lets hearts be used) and
     * signals ([{type: "VIDEO"|"AUDIO", url}]). Answers the sprintId; its chat room is "live_" + it.
     */
    public synchronized String addSprint(Integer categoryId, String title, long startTime, long endTime, double bonus,
                                         JsonObject more, Question... questions) {
        if (categoryId != null && !categories.containsKey(categoryId)) {
            throw new IllegalArgumentException("no category " + categoryId);
        }
        Sprint s = new Sprint(String.valueOf(++lastSprint), categoryId, startTime, endTime, BigDecimal.valueOf(bonus));
        s.info.addProperty("title", title);
        s.info.addProperty("heartOnOff", 1);
        if (more != null) {
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                s.info.add(e.getKey(), e.getValue());
            }
        }
        for (String key : new String[]{"thumbnail", "thumbnailAndroid"}) {
            if (has(s.info, key)) {
                s.info.addProperty(key, url(s.info.get(key).getAsString()));
            }
        }
        s.questions.addAll(Arrays.asList(questions));
        sprints.put(s.id, s);
        return s.id;
    }

    /** A notice (newest shown first), FAQ entry (title: the question) or guide page. */
    public synchronized void addNotice(String title, String content) {
        notices.add(article(title, content, null));
    }

    public synchronized void addFaq(String question, String answer) {
        faqs.add(article(question, answer, null));
    }

    public synchronized void addGuide(String title, String content, String image) {
        guides.add(article(title, content, image));
    }

    /** Sets the hearts a quiz user has in stock. */
    public synchronized void setHearts(String userId, int hearts) {
        user(userId).hearts = hearts;
    }

    // ---------------------------------------------------------------- the host's steps

    /** The sprint goes live; entering now still makes a player, until the first question. */
    public synchronized void startSprint(String sprintId) {
        Sprint s = sprint(sprintId);
        if (s.state != Sprint.WAITING) {
            throw new IllegalStateException("sprint " + sprintId + " has already started");
        }
        s.state = Sprint.LIVE;
        tell(s, "The quiz has started", json("type", "start", "sprintId", s.id));
    }

    /** Closes the open question, if any, and opens the next one; answers its questionId. */
    public synchronized String nextQuestion(String sprintId) {
        Sprint s = sprint(sprintId);
        if (s.state != Sprint.LIVE) {
            throw new IllegalStateException("sprint " + sprintId + " is not live");
        }
        if (s.open) {
            close(s);
        }
        if (s.current + 1 >= s.questions.size()) {
            throw new IllegalStateException("sprint " + sprintId + " has no more questions");
        }
        s.current++;
        s.open = true;
        s.openedAt = System.currentTimeMillis();
        String questionId = questionId(s.current);
        tell(s, "Question " + questionId + " of " + s.questions.size(),
                json("type", "question", "sprintId", s.id, "questionId", questionId));
        return questionId;
    }

    /** Ends answering the open question: who is out, the heart gauges, the counts. */
    public synchronized void closeQuestion(String sprintId) {
        Sprint s = sprint(sprintId);
        if (!s.open) {
            throw new IllegalStateException("sprint " + sprintId + " has no open question");
        }
        close(s);
    }

    /** Ends the sprint: the players still in are the winners and share the bonus. */
    public synchronized void endSprint(String sprintId) {
        Sprint s = sprint(sprintId);
        if (s.state != Sprint.LIVE) {
            throw new IllegalStateException("sprint " + sprintId + " is not live");
        }
        if (s.open) {
            close(s);
        }
        s.state = Sprint.ENDED;
        for (Player p : s.players.values()) {
            if (p.survive) {
                s.winners.add(p.userId);
            }
        }
        s.prize = s.winners.isEmpty() ? BigDecimal.ZERO
                : s.bonus.divide(BigDecimal.valueOf(s.winners.size()), 2, RoundingMode.DOWN);
        for (String winner : s.winners) {
            Quizzer q = user(winner);
            q.point = q.point.add(s.prize);
        }
        tell(s, s.winners.isEmpty() ? "No winner this time" : s.winners.size() + " winner(s) share the bonus",
                json("type", "end", "sprintId", s.id, "winnerNumber", s.winners.size(), "prize", s.prize));
    }

    // ---------------------------------------------------------------- what is held (tests)

    /** The quiz user as the app gets it (LiveUserInfo), or null. */
    public synchronized JsonObject getUser(String userId) {
        Quizzer q = users.get(userId);
        return q == null ? null : userInfo(q);
    }

    /** The players of the sprint still in the game. */
    public synchronized List<String> getSurvivors(String sprintId) {
        List<String> list = new ArrayList<>();
        for (Player p : sprint(sprintId).players.values()) {
            if (p.survive) {
                list.add(p.userId);
            }
        }
        return list;
    }

    /** The answerId the user sent to the question, or null. */
    public synchronized String getAnswer(String sprintId, String questionId, String userId) {
        Player p = sprint(sprintId).players.get(userId);
        Integer answer = p == null ? null : p.answers.get(Integer.parseInt(questionId) - 1);
        return answer == null ? null : String.valueOf(answer);
    }

    // ---------------------------------------------------------------- HTTP

    public synchronized NanoHTTPD.Response handle(Exchange ex) {
        try {
            if (ex.is("POST", "/connect")) {
                return envelope("0", "ok", connect(ex.param("userId"), ex.param("token")));
            }
            String token = ex.headers.get("x-quiz-token");
            String userId = token == null ? null : tokens.get(token);
            if (userId == null) {
                throw new Fail("401", "Connect to the quiz first");
            }
            return envelope("0", "ok", route(ex.method + " " + ex.path, ex.params, users.get(userId)));
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
            return envelope("400", String.valueOf(e.getMessage()), null);
        }
    }

    private JsonElement connect(String userId, String token) {
        if (userId == null || userId.trim().isEmpty() || token == null || token.trim().isEmpty()) {
            throw new Fail("400", "A user id and a token are needed");
        }
        tokens.values().remove(userId);
        tokens.put(token, userId);
        return userInfo(user(userId));
    }

    private JsonElement route(String call, Map<String, String> p, Quizzer me) {
        switch (call) {
            case "GET /coming": {
                JsonObject coming = media.deepCopy();
                JsonArray list = new JsonArray();
                for (Sprint s : notEnded(null)) {
                    list.add(sprints(s));
                }
                coming.add("sprintList", list);
                return coming;
            }
            case "GET /home": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> c : categories.entrySet()) {
                    JsonArray sprintList = new JsonArray();
                    for (Sprint s : notEnded(c.getKey())) {
                        sprintList.add(sprints(s));
                    }
                    if (sprintList.size() > 0) {
                        list.add(json("categoryId", String.valueOf(c.getKey()), "categoryName", c.getValue(),
                                "featured", featured.contains(c.getKey()), "sprintList", sprintList));
                    }
                }
                return list;
            }
            case "GET /sprint/info":
                return json("sprintInfo", sprintInfo(sprint(text(p, "sprintId"))), "userInfo", userInfo(me));
            case "POST /sprint/enter":
                return enter(sprint(text(p, "sprintId")), me);
            case "GET /sprint/status": {
                Player player = sprint(text(p, "sprintId")).players.get(me.userId);
                return json("isSurvivor", player != null && player.survive);
            }
            case "GET /sprint/question": {
                Sprint s = sprint(text(p, "sprintId"));
                if (s.current < 0) {
                    throw new Fail("404", "No question yet");
                }
                return question(s, s.current, me, false);
            }
            case "POST /sprint/answer":
                return answer(sprint(text(p, "sprintId")), text(p, "questionId"), text(p, "answerId"), me);
            case "GET /sprint/result": {
                Sprint s = sprint(text(p, "sprintId"));
                int index = index(s, text(p, "questionId"));
                if (index == s.current && s.open) {
                    throw new Fail("409", "The answer is not out yet");
                }
                return question(s, index, me, true);
            }
            case "POST /sprint/heart":
                return useHeart(sprint(text(p, "sprintId")), text(p, "questionId"), me);
            case "GET /sprint/winners": {
                Sprint s = sprint(text(p, "sprintId"));
                if (s.state != Sprint.ENDED) {
                    throw new Fail("409", "The quiz is not over yet");
                }
                return json("sprintId", s.id, "bonus", s.bonus, "winnerNumber", s.winners.size(), "prize", s.prize,
                        "isWinner", s.winners.contains(me.userId));
            }
            case "GET /user/info":
                return userInfo(me);
            case "POST /user/name": {
                String name = text(p, "name").trim();
                if (name.isEmpty()) {
                    throw new Fail("400", "The name is empty");
                }
                me.name = name;
                return userInfo(me);
            }
            case "POST /user/recommend":
                return recommend(text(p, "code").trim().toUpperCase(Locale.US), me);
            case "GET /notices": {
                List<JsonObject> newestFirst = new ArrayList<>(notices);
                Collections.reverse(newestFirst);
                return StandInServer.GSON.toJsonTree(newestFirst);
            }
            case "GET /faq":
                return StandInServer.GSON.toJsonTree(faqs);
            case "GET /guide":
                return StandInServer.GSON.toJsonTree(guides);
            default:
                throw new Fail("404", "No such call: " + call);
        }
    }

    private JsonObject enter(Sprint s, Quizzer me) {
        if (s.state == Sprint.ENDED && !s.players.containsKey(me.userId)) {
            throw new Fail("409", "The quiz is over");
        }
        Player p = s.players.get(me.userId);
        if (p == null) {
            p = new Player(me.userId);
            p.survive = s.current < 0;
            s.players.put(me.userId, p);
        }
        String status = s.state == Sprint.ENDED ? "FINISHED" : s.state == Sprint.WAITING ? "WAITING"
                : p.survive ? "PLAYING" : "WATCHING";
        return json("heartNumber", me.hearts, "isSurvive", p.survive, "heartPercent", me.heartPercent,
                "userSprintStatus", status);
    }

    private JsonObject answer(Sprint s, String questionId, String answerId, Quizzer me) {
        Player p = s.players.get(me.userId);
        if (p == null) {
            throw new Fail("409", "Enter the quiz first");
        }
        int index = index(s, questionId);
        if (index != s.current || !s.open) {
            throw new Fail("409", "Answering is closed");
        }
        int answer = Integer.parseInt(answerId);
        if (answer < 1 || answer > s.questions.get(index).options.size()) {
            throw new Fail("400", "No such answer");
        }
        if (p.answers.containsKey(index)) {
            throw new Fail("409", "Already answered");
        }
        p.answers.put(index, answer);
        return question(s, index, me, false);
    }

    private JsonObject useHeart(Sprint s, String questionId, Quizzer me) {
        Player p = s.players.get(me.userId);
        int index = index(s, questionId);
        if (p == null || p.lostAt != index || index != s.current || s.open || s.state != Sprint.LIVE) {
            throw new Fail("409", "A heart can't save you now");
        }
        if (s.info.get("heartOnOff").getAsInt() != 1) {
            throw new Fail("409", "Hearts are off in this quiz");
        }
        if (p.heartAt >= 0) {
            throw new Fail("409", "A heart was already used in this quiz");
        }
        if (me.hearts < 1) {
            throw new Fail("409", "No heart left");
        }
        me.hearts--;
        p.heartAt = index;
        p.lostAt = -1;
        p.survive = true;
        return question(s, index, me, true);
    }

    private JsonObject recommend(String code, Quizzer me) {
        if (me.recommendCode != null) {
            throw new Fail("409", "An invite code was already entered");
        }
        if (code.equals(me.inviteCode)) {
            throw new Fail("400", "This is your own invite code");
        }
        Quizzer owner = null;
        for (Quizzer q : users.values()) {
            if (q.inviteCode.equals(code)) {
                owner = q;
            }
        }
        if (owner == null) {
            throw new Fail("404", "No such invite code");
        }
        me.recommendCode = code;
        me.hearts++;
        owner.hearts++;
        return userInfo(me);
    }

    private void close(Sprint s) {
        int index = s.current;
        Question q = s.questions.get(index);
        s.open = false;
        for (Player p : s.players.values()) {
            Integer answer = p.answers.get(index);
            boolean right = answer != null && answer == q.correct;
            if (p.survive && !right) {
                p.survive = false;
                p.lostAt = index;
            } else if (!p.survive && right) {
                Quizzer user = user(p.userId);
                int before = user.heartPercent / 100;
                user.heartPercent += HEART_STEP;
                user.hearts += user.heartPercent / 100 - before;
            }
        }
        tell(s, "The answer to question " + questionId(index) + " is " + q.options.get(q.correct - 1),
                json("type", "result", "sprintId", s.id, "questionId", questionId(index),
                        "survivorNumber", survivors(s)));
    }

    // ---------------------------------------------------------------- JSON

    private JsonObject sprints(Sprint s) {
        JsonObject o = common(s);
        o.addProperty("startTime", s.startTime);
        o.addProperty("endTime", s.endTime);
        for (String key : new String[]{"thumbnail", "thumbnailAndroid", "useSpecialThumbnail"}) {
            if (has(s.info, key)) {
                o.add(key, s.info.get(key));
            }
        }
        return o;
    }

    private JsonObject sprintInfo(Sprint s) {
        JsonObject o = common(s);
        o.addProperty("startDate", iso(s.startTime));
        o.addProperty("endDate", iso(s.endTime));
        o.add("heartOnOff", s.info.get("heartOnOff"));
        return o;
    }

    private JsonObject common(Sprint s) {
        JsonObject o = json("sprintId", s.id, "chatRoomId", s.chatRoomId(), "isLive", s.state == Sprint.LIVE,
                "title", s.info.get("title"), "chooseIndex", 0, "questionNumber", s.questions.size(), "bonus", s.bonus);
        o.add("description", has(s.info, "description") ? s.info.get("description") : null);
        o.add("signals", has(s.info, "signals") ? s.info.get("signals") : new JsonArray());
        return o;
    }

    /** The question as the user sees it; withResult adds the correct option and the counts. */
    private JsonObject question(Sprint s, int index, Quizzer me, boolean withResult) {
        Question q = s.questions.get(index);
        JsonArray options = new JsonArray();
        for (int i = 1; i <= q.options.size(); i++) {
            int count = 0;
            for (Player p : s.players.values()) {
                Integer answer = p.answers.get(index);
                if (answer != null && answer == i) {
                    count++;
                }
            }
            options.add(json("answerId", String.valueOf(i), "answerDesc", q.options.get(i - 1),
                    "userNumber", withResult ? count : 0, "correct", withResult && i == q.correct));
        }
        Player p = s.players.get(me.userId);
        Integer mine = p == null ? null : p.answers.get(index);
        long remain = index == s.current && s.open
                ? Math.max(0, QUESTION_SECONDS - (System.currentTimeMillis() - s.openedAt) / 1000) : 0;
        return json("questionId", questionId(index), "questionTitle", q.title, "options", options,
                "remainSeconds", remain, "totalUserNumber", survivors(s), "heartNumber", me.hearts,
                "isSurvive", p != null && p.survive, "useHeart", p != null && p.heartAt == index,
                "heartPercent", me.heartPercent, "myAnswerOrder", mine == null ? 0 : mine);
    }

    private JsonObject userInfo(Quizzer q) {
        return json("userId", q.userId, "name", q.name, "avatar", q.avatar, "inviteCode", q.inviteCode,
                "recommendCode", q.recommendCode, "heartNumber", q.hearts, "heartPercent", q.heartPercent,
                "point", q.point);
    }

    private JsonObject article(String title, String content, String image) {
        return json("id", String.valueOf(++lastArticle), "title", title, "content", content,
                "image", image == null ? null : url(image), "time", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- helpers

    /** The quiz user, made on first use with the IM stand-in's profile and a new invite code. */
    private Quizzer user(String userId) {
        Quizzer q = users.get(userId);
        if (q == null) {
            q = new Quizzer(userId, newInviteCode());
            UserInfo info = RongCloudStandIn.get().getUserInfo(userId);
            q.name = info != null && info.getName() != null ? info.getName() : userId;
            q.avatar = info != null && info.getPortraitUri() != null ? info.getPortraitUri().toString() : null;
            users.put(userId, q);
        }
        return q;
    }

    private String newInviteCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            boolean taken = false;
            for (Quizzer q : users.values()) {
                taken |= q.inviteCode.contentEquals(code);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    private Sprint sprint(String sprintId) {
        Sprint s = sprintId == null ? null : sprints.get(sprintId);
        if (s == null) {
            throw new Fail("404", "No such quiz: " + sprintId);
        }
        return s;
    }

    /** The sprints of the category (null: all) not over yet, the soonest first. */
    private List<Sprint> notEnded(Integer categoryId) {
        List<Sprint> list = new ArrayList<>();
        for (Sprint s : sprints.values()) {
            if (s.state != Sprint.ENDED && (categoryId == null || categoryId.equals(s.categoryId))) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((Sprint s) -> s.startTime).thenComparingInt(s -> Integer.parseInt(s.id)));
        return list;
    }

    private static int index(Sprint s, String questionId) {
        int index = Integer.parseInt(questionId) - 1;
        if (index < 0 || index > s.current) {
            throw new Fail("404", "No such question: " + questionId);
        }
        return index;
    }

    private static String questionId(int index) {
        return String.valueOf(index + 1);
    }

    private static int survivors(Sprint s) {
        int count = 0;
        for (Player p : s.players.values()) {
            if (p.survive) {
                count++;
            }
        }
        return count;
    }

    /** Tells the sprint's chat room, as the host; nobody hears it while the room is empty. */
    private static void tell(Sprint s, String text, JsonObject extra) {
        InformationNotificationMessage message = InformationNotificationMessage.obtain(text);
        message.setExtra(extra.toString());
        RongCloudStandIn.get().publish(HOST, Conversation.ConversationType.CHATROOM, s.chatRoomId(), message, null);
    }

    private static String text(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new Fail("400", name + " is missing");
        }
        return value;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static JsonObject json(Object... keyValues) {
        return CastApi.json(keyValues);
    }

    /** A stored file's key (or /static/ path) as its full URL; full URLs and null are kept. */
    private String url(String value) {
        if (value == null || value.isEmpty() || value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return value;
        }
        String key = value.startsWith("/static/") ? value.substring("/static/".length()) : value.replaceFirst("^/+", "");
        return server.getRootUrl() + "/static/" + key;
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static NanoHTTPD.Response envelope(String code, String message, JsonElement data) {
        JsonObject body = json("result", json("code", code, "message", message));
        body.add("data", data);
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8",
                body.toString());
    }

    /** An error answer: its code and message. */
    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A question of a sprint, made by question(). */
    public static final class Question {
        final String title;
        final int correct;
        final List<String> options;

        Question(String title, int correct, List<String> options) {
            this.title = title;
            this.correct = correct;
            this.options = options;
        }
    }

    private static final class Quizzer {
        final String userId;
        final String inviteCode;
        String name;
        String avatar;
        String recommendCode;
        int hearts;
        /** The running total of the heart gauge: each 100 has given a heart. */
        int heartPercent;
        BigDecimal point = BigDecimal.ZERO;

        Quizzer(String userId, String inviteCode) {
            this.userId = userId;
            this.inviteCode = inviteCode;
        }
    }

    private static final class Sprint {
        static final int WAITING = 0, LIVE = 1, ENDED = 2;
        final String id;
        final Integer categoryId;
        final long startTime;
        final long endTime;
        final BigDecimal bonus;
        /** title, description, thumbnail, thumbnailAndroid, useSpecialThumbnail, heartOnOff, signals. */
        final JsonObject info = new JsonObject();
        final List<Question> questions = new ArrayList<>();
        final Map<String, Player> players = new LinkedHashMap<>();
        final List<String> winners = new ArrayList<>();
        int state = WAITING;
        /** The index of the latest question opened, -1 before the first. */
        int current = -1;
        boolean open;
        long openedAt;
        BigDecimal prize;

        Sprint(String id, Integer categoryId, long startTime, long endTime, BigDecimal bonus) {
            this.id = id;
            this.categoryId = categoryId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.bonus = bonus;
        }

        String chatRoomId() {
            return "live_" + id;
        }
    }

    private static final class Player {
        final String userId;
        /** answerId by question index. */
        final Map<Integer, Integer> answers = new HashMap<>();
        boolean survive;
        /** The question index the player was put out at and may still spend a heart on, else -1. */
        int lostAt = -1;
        /** The question index a heart was spent on, else -1. */
        int heartAt = -1;

        Player(String userId) {
            this.userId = userId;
        }
    }
}
