package com.evmelix.livekit;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.livekit.model.AnswerRequestInfo;
import com.evmelix.livekit.model.BaseLiveBean;
import com.evmelix.livekit.model.ChannelSprintInfo;
import com.evmelix.livekit.model.EnterInfo;
import com.evmelix.livekit.model.LiveArticle;
import com.evmelix.livekit.model.LiveComing;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.model.QuestionInfo;
import com.evmelix.livekit.model.SprintCategory;
import com.evmelix.livekit.model.SprintResult;
import com.evmelix.livekit.model.UserStatusInfo;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.config.HttpConfig;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.BaseRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Calls the live quiz server (HttpConfig.BASE_LIVE_URL), whose answers are the {result, data}
 * envelope of BaseLiveBean. liveQuizConnect signs the user in with the quiz token, which every
 * later call carries in the x-quiz-token header. Each call hands its data to onOk, or the error
 * code (the server's, or ApiException.ERROR's) to onErr; the server's own error messages are also
 * posted to getError() for the screen to show.
 */
public class LiveViewModel extends BaseViewModel {
    public static final String TOKEN_HEADER = "x-quiz-token";

    /**
     * The token that the quiz server was last connected with, shared by every screen.
     */
    private static volatile String quizToken;

    public LiveViewModel(Activity activity) {
        super(activity);
    }

    /**
     * POST connect (userId, token): creates the quiz user on first use; gives the user.
     */
    public void liveQuizConnect(String userId, String token, Consumer<LiveUserInfo> onOk, Consumer<Integer> onErr) {
        // A null userId or token is sent as an empty string, so the parameter is always present.
        PostRequest request = MmChatHttpManager.post("connect")
                .params("userId", userId == null ? "" : userId)
                .params("token", token == null ? "" : token);
        this.<LiveUserInfo>call(request, LiveUserInfo.class, userInfo -> {
            // The token is stored only on success. A failed connect keeps the previous token.
            quizToken = token;
            onOk.accept(userInfo);
        }, onErr);
    }

    /**
     * GET coming: the banner media and the sprints not over yet, the soonest first.
     */
    public void liveComing(Consumer<LiveComing> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("coming"), LiveComing.class, onOk, onErr);
    }

    /**
     * GET home: the categories with their sprints; null on failure.
     */
    public void getLiveHomeList(Consumer<List<SprintCategory>> onOk) {
        // Any failure becomes onOk(null), and the error code is dropped. A server message still
        // reaches getError().
        call(MmChatHttpManager.get("home"), new TypeToken<List<SprintCategory>>() {
        }.getType(), onOk, code -> onOk.accept(null));
    }

    /**
     * GET sprint/info: the sprint and the user's own info.
     */
    public void getSprintInfo(String sprintId, Consumer<ChannelSprintInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("sprint/info").params("sprintId", sprintId), ChannelSprintInfo.class, onOk, onErr);
    }

    /**
     * POST sprint/enter: joins the sprint (a survivor only until its first question opens); gives
     * the user's state in it. Entering again gives the state kept.
     */
    public void enterSprint(String sprintId, Consumer<EnterInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.post("sprint/enter").params("sprintId", sprintId), EnterInfo.class, onOk, onErr);
    }

    /**
     * GET sprint/status: whether the user is still in the game.
     */
    public void getUserStatus(String sprintId, Consumer<UserStatusInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("sprint/status").params("sprintId", sprintId), UserStatusInfo.class, onOk, onErr);
    }

    /**
     * GET sprint/question: the latest question opened, without its answer (remainSeconds 0 once
     * closed), with the user's state.
     */
    public void getQuestion(String sprintId, Consumer<QuestionInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("sprint/question").params("sprintId", sprintId), QuestionInfo.class, onOk, onErr);
    }

    /**
     * POST sprint/answer: the user's one answer to the open question; gives the question with
     * myAnswerOrder set.
     */
    public void submitAnswer(String sprintId, AnswerRequestInfo answer, Consumer<QuestionInfo> onOk, Consumer<Integer> onErr) {
        // Only the question and answer ids of the AnswerRequestInfo are sent.
        call(MmChatHttpManager.post("sprint/answer")
                .params("sprintId", sprintId)
                .params("questionId", answer.questionId)
                .params("answerId", answer.answerId), QuestionInfo.class, onOk, onErr);
    }

    /**
     * GET sprint/result: a closed question with the correct option, the answers per option, the
     * survivors (totalUserNumber) and the user's state.
     */
    public void getQuestionResult(String sprintId, String questionId, Consumer<QuestionInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("sprint/result")
                .params("sprintId", sprintId)
                .params("questionId", questionId), QuestionInfo.class, onOk, onErr);
    }

    /**
     * POST sprint/heart: spends a heart to stay in after losing on this question (once a sprint,
     * before the next question); gives the result with useHeart set.
     */
    public void useHeart(String sprintId, String questionId, Consumer<QuestionInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.post("sprint/heart")
                .params("sprintId", sprintId)
                .params("questionId", questionId), QuestionInfo.class, onOk, onErr);
    }

    /**
     * GET sprint/winners: once the sprint is over, its winners and each one's prize.
     */
    public void getSprintResult(String sprintId, Consumer<SprintResult> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("sprint/winners").params("sprintId", sprintId), SprintResult.class, onOk, onErr);
    }

    /**
     * GET user/info: the user's hearts, gauge, invite code and prize points.
     */
    public void getUserInfo(Consumer<LiveUserInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("user/info"), LiveUserInfo.class, onOk, onErr);
    }

    /**
     * POST user/name: the name shown in the quiz.
     */
    public void changeName(String name, Consumer<LiveUserInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.post("user/name").params("name", name), LiveUserInfo.class, onOk, onErr);
    }

    /**
     * POST user/recommend: enters a friend's invite code (once); the user and the friend each get a
     * heart.
     */
    public void recommend(String inviteCode, Consumer<LiveUserInfo> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.post("user/recommend").params("code", inviteCode), LiveUserInfo.class, onOk, onErr);
    }

    /**
     * GET notices: the newest first.
     */
    public void getNotices(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("notices"), new TypeToken<List<LiveArticle>>() {
        }.getType(), onOk, onErr);
    }

    /**
     * GET faq: questions (title) and answers (content), in order.
     */
    public void getFaqs(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("faq"), new TypeToken<List<LiveArticle>>() {
        }.getType(), onOk, onErr);
    }

    /**
     * GET guide: the pages of the how-to-play guide, in order.
     */
    public void getGuides(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        call(MmChatHttpManager.get("guide"), new TypeToken<List<LiveArticle>>() {
        }.getType(), onOk, onErr);
    }

    @SuppressLint("CheckResult")
    private <T> void call(BaseRequest<?> request, Type type, Consumer<T> onOk, Consumer<Integer> onErr) {
        // Every call here goes to the live quiz server, not the default base url.
        request.baseUrl(HttpConfig.BASE_LIVE_URL);
        // The header is read per request, so a reconnect with a new token applies to every later
        // call.
        if (quizToken != null) {
            request.headers(TOKEN_HEADER, quizToken);
        }
        // The proxy parses the BaseLiveBean<T> envelope and hands on its data as T. List results
        // pass a TypeToken type because their element type is lost at runtime.
        request.execute(new CallClazzProxy<BaseLiveBean<T>, T>(type) {
        }).subscribe(data -> deliver(onOk, data), throwable -> {
            ApiException e = ApiException.handleException(throwable);
            // Errors the server answered carry its message; network and parse errors a cause.
            if (e.getCause() == null) {
                setError(e);
            }
            // onErr gets the code for both server errors and network or parse errors.
            deliver(onErr, e.getCode());
        });
    }

    /**
     * A null consumer is skipped. An exception from onOk would otherwise go to the error lambda
     * and also call onErr. An exception from onErr would go to the RxJava global handler, which by
     * default crashes the app.
     */
    private static <T> void deliver(Consumer<T> consumer, T value) {
        if (consumer == null) return;
        try {
            consumer.accept(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
