package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.livekit.LiveTestSupport.CLOUD;
import static com.evmelix.livekit.LiveTestSupport.dialogText;
import static com.evmelix.livekit.LiveTestSupport.enter;
import static com.evmelix.livekit.LiveTestSupport.idleFor;
import static com.evmelix.livekit.LiveTestSupport.later;
import static com.evmelix.livekit.LiveTestSupport.live;
import static com.evmelix.livekit.LiveTestSupport.options;
import static com.evmelix.livekit.LiveTestSupport.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.LiveApi;
import com.evmelix.livekit.activity.LiveAnswerActivity;
import com.evmelix.livekit.model.AnswerRequestInfo;
import com.evmelix.livekit.model.EnterInfo;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.model.OptionInfo;
import com.evmelix.livekit.model.QuestionInfo;
import com.evmelix.livekit.widget.LiveAnswerView;
import com.google.gson.JsonObject;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the quiz rests on: the answer panel's 10 s countdown and 5 s result; who stays in,
 * and hearts (once a quiz, only from stock, the gauge), through the server as the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    /** The countdown's clock (RxJava's computation scheduler). */
    private final TestScheduler clock = new TestScheduler();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        CLOUD.reset();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeScreens();
        RxJavaPlugins.reset();
    }

    // ---- the answer panel's timing ----

    @Test
    public void anOptionIsTakenOnlyWithinTheTenSecondCountdown() {
        LiveAnswerView panel = panel();
        panel.setQuestion(question("1", 0), true);
        tick(3_500);
        assertEquals("7", ((TextView) panel.findViewById(R.id.count_txt)).getText().toString());
        tick(6_500);
        options(panel).get(0).performClick();
        assertEquals(asList("countdown ended"), events);

        panel.setQuestion(question("2", 0), true);
        tick(9_500);
        options(panel).get(1).performClick();
        assertEquals(asList("countdown ended", "chose 2 of question 2"), events);
    }

    @Test
    public void aQuestionOpenedBeforeTheLastCountdownEndedGetsItsOwnTenSeconds() {
        LiveAnswerView panel = panel();
        panel.setQuestion(question("1", 0), true);
        tick(6_000);
        panel.setQuestion(question("2", 0), true);
        tick(5_000);
        options(panel).get(0).performClick();
        assertEquals(asList("chose 1 of question 2"), events);
        tick(5_000);
        assertEquals(asList("chose 1 of question 2", "countdown ended"), events);
    }

    @Test
    public void theResultShowsForFiveSeconds() {
        LiveAnswerView panel = panel();
        panel.setQuestion(question("1", 0), true);
        options(panel).get(1).performClick();
        QuestionInfo result = question("1", 2);
        result.options[1].correct = true;
        result.options[0].userNumber = 3;
        result.options[1].userNumber = 5;
        result.totalUserNumber = 5;
        result.isSurvive = true;

        assertEquals(LiveAnswerView.ResultStatus.Right, panel.setResult(result, false, 5));
        assertEquals("5", ((TextView) options(panel).get(1).findViewById(R.id.answer_num)).getText().toString());
        idleFor(4_900);
        assertEquals(asList("chose 2 of question 1"), events);
        idleFor(200);
        assertEquals(asList("chose 2 of question 1", "result ended"), events);
    }

    @Test
    public void aPlayerOutWithoutAHeartIsToldSoOnceTheAnswerHasBeenSeen() throws Exception {
        String sprint = sprint(1, null);
        live().startSprint(sprint);
        LiveAnswerActivity screen = enter("out-ann", sprint);
        live().nextQuestion(sprint);
        View answerView = screen.findViewById(R.id.answer_view);
        idleUntil(() -> options(answerView).size() == 2);
        live().closeQuestion(sprint);
        idleUntil(() -> "You are watching".equals(((TextView) screen.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.heart_panel).getVisibility());
        assertFalse(dialogText().contains("You are out of this round"));

        idleFor(5_500);
        assertTrue(dialogText(), dialogText().contains("You are out of this round"));
        assertTrue(answerView.getVisibility() != View.VISIBLE);
    }

    // ---- staying in, and hearts (the server, as the screens call it) ----

    @Test
    public void aRightAnswerKeepsAPlayerInAndOneAnswerIsTakenOnlyWhileTheQuestionIsOpen() throws Exception {
        LiveViewModel quiz = connect("in-ann");
        String sprint = sprint(2, null);
        live().startSprint(sprint);
        EnterInfo entered = ok((ok, err) -> quiz.enterSprint(sprint, ok, err));
        assertEquals("PLAYING", entered.getUserSprintStatus());

        String q1 = live().nextQuestion(sprint);
        assertEquals(409, error((ok, err) -> quiz.getQuestionResult(sprint, q1, ok, err)));
        ok((ok, err) -> quiz.submitAnswer(sprint, answer(q1, 1), ok, err));
        assertEquals(409, error((ok, err) -> quiz.submitAnswer(sprint, answer(q1, 2), ok, err)));
        live().closeQuestion(sprint);
        assertEquals("1", live().getAnswer(sprint, q1, "in-ann"));
        assertEquals(409, error((ok, err) -> quiz.submitAnswer(sprint, answer(q1, 1), ok, err)));
        QuestionInfo result = ok((ok, err) -> quiz.getQuestionResult(sprint, q1, ok, err));
        assertTrue(result.isSurvive());

        // no answer is a wrong one
        live().nextQuestion(sprint);
        live().closeQuestion(sprint);
        assertEquals(asList(), live().getSurvivors(sprint));
    }

    @Test
    public void aHeartSavesOnceAQuizOnlyFromStockAndWhereHeartsAreOn() throws Exception {
        LiveViewModel quiz = connect("heart-rules-ann");
        live().setHearts("heart-rules-ann", 2);
        String sprint = sprint(3, null);
        String q1 = playAndLose(quiz, sprint);
        QuestionInfo saved = ok((ok, err) -> quiz.useHeart(sprint, q1, ok, err));
        assertTrue(saved.isSurvive() && saved.isUseHeart());
        assertEquals(1, (int) saved.getHeartNumber());
        String q2 = live().nextQuestion(sprint);
        live().closeQuestion(sprint);
        assertEquals(409, error((ok, err) -> quiz.useHeart(sprint, q2, ok, err)));

        JsonObject heartsOff = new JsonObject();
        heartsOff.addProperty("heartOnOff", 0);
        String offSprint = sprint(1, heartsOff);
        String offQuestion = playAndLose(quiz, offSprint);
        assertEquals(409, error((ok, err) -> quiz.useHeart(offSprint, offQuestion, ok, err)));

        live().setHearts("heart-rules-ann", 0);
        String emptySprint = sprint(1, null);
        String emptyQuestion = playAndLose(quiz, emptySprint);
        assertEquals(409, error((ok, err) -> quiz.useHeart(emptySprint, emptyQuestion, ok, err)));
        assertEquals(asList(), live().getSurvivors(emptySprint));
    }

    @Test
    public void aLateComerWatchesAndRightAnswersFillTheGaugeUntilAHeart() throws Exception {
        LiveViewModel quiz = connect("gauge-ann");
        String sprint = sprint(6, null);
        live().startSprint(sprint);
        String first = live().nextQuestion(sprint);
        EnterInfo entered = ok((ok, err) -> quiz.enterSprint(sprint, ok, err));
        assertEquals("WATCHING", entered.getUserSprintStatus());
        assertFalse(entered.isSurvive());

        ok((ok, err) -> quiz.submitAnswer(sprint, answer(first, 2), ok, err));
        live().closeQuestion(sprint);
        LiveUserInfo wrong = ok((ok, err) -> quiz.getUserInfo(ok, err));
        assertEquals(0, (int) wrong.getHeartPercent());
        for (int i = 0; i < 5; i++) {
            String question = live().nextQuestion(sprint);
            ok((ok, err) -> quiz.submitAnswer(sprint, answer(question, 1), ok, err));
            live().closeQuestion(sprint);
        }
        LiveUserInfo user = ok((ok, err) -> quiz.getUserInfo(ok, err));
        assertEquals(100, (int) user.getHeartPercent());
        assertEquals(1, (int) user.getHeartNumber());
        assertEquals(asList(), live().getSurvivors(sprint));
    }

    // ---- helpers ----

    private LiveAnswerView panel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveAnswerView panel = new LiveAnswerView(activity);
        activity.setContentView(panel);
        panel.setOnTimeRemainListener(new LiveAnswerView.OnTimeRemainListener() {
            @Override
            public void deCountEnd() {
                events.add("countdown ended");
            }

            @Override
            public void resultEnd(QuestionInfo info) {
                events.add("result ended");
            }

            @Override
            public void onChoose(AnswerRequestInfo info) {
                events.add("chose " + info.answerId + " of question " + info.questionId);
            }
        });
        return panel;
    }

    /** A question of two options as the server sends it; myAnswer 0 for none. */
    private static QuestionInfo question(String id, int myAnswer) {
        QuestionInfo question = new QuestionInfo();
        question.questionId = id;
        question.questionTitle = "Question " + id;
        question.options = new OptionInfo[]{option("1", "Yes"), option("2", "No")};
        question.heartPercent = 0;
        question.setMyAnswerOrder(myAnswer);
        return question;
    }

    private static OptionInfo option(String id, String text) {
        OptionInfo option = new OptionInfo();
        option.answerId = id;
        option.answerDesc = text;
        return option;
    }

    /** Moves the countdown's clock and the main thread's on together, as on a phone. */
    private void tick(long millis) {
        for (long step = 0; step < millis; step += 10) {
            clock.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            idleFor(10);
        }
    }

    /** A quiz whose questions' right answer is option 1 of two. */
    private static String sprint(int questions, JsonObject more) throws Exception {
        LiveApi.Question[] list = new LiveApi.Question[questions];
        for (int i = 0; i < questions; i++) list[i] = LiveApi.question("Rule question " + (i + 1), 1, "Right", "Wrong");
        long start = later();
        return live().addSprint(null, "Rules quiz", start, start + 1_800_000L, 100, more, list);
    }

    /** Signed in and connected to the quiz as the live card connects. */
    private LiveViewModel connect(String userId) throws Exception {
        signIn(userId);
        LiveViewModel quiz = new LiveViewModel(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        LiveKit.getInstance().getQuizAuthInfoProvider().getQuizAuthInfoProvider(token ->
                ok((ok, err) -> quiz.liveQuizConnect(userId, token, ok, err)));
        return quiz;
    }

    /** Starts the quiz, enters it as a player, answers its first question wrong and has it closed. */
    private String playAndLose(LiveViewModel quiz, String sprint) throws Exception {
        live().startSprint(sprint);
        ok((ok, err) -> quiz.enterSprint(sprint, ok, err));
        String question = live().nextQuestion(sprint);
        ok((ok, err) -> quiz.submitAnswer(sprint, answer(question, 2), ok, err));
        live().closeQuestion(sprint);
        return question;
    }

    private static AnswerRequestInfo answer(String questionId, int answerId) {
        AnswerRequestInfo answer = new AnswerRequestInfo();
        answer.questionId = questionId;
        answer.answerId = String.valueOf(answerId);
        return answer;
    }

    /** Runs a call of the view model as the screens do, and gives its data. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T ok(BiConsumer<Consumer, Consumer<Integer>> call) {
        Object outcome = outcome(call);
        assertFalse("error " + outcome, outcome instanceof Integer);
        return (T) outcome;
    }

    /** Runs a call of the view model that the server refuses, and gives the error code. */
    @SuppressWarnings("rawtypes")
    private static int error(BiConsumer<Consumer, Consumer<Integer>> call) {
        Object outcome = outcome(call);
        assertTrue("not refused: " + outcome, outcome instanceof Integer);
        return (Integer) outcome;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object outcome(BiConsumer<Consumer, Consumer<Integer>> call) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        try {
            call.accept((Consumer) outcome::set, outcome::set);
            idleUntil(() -> outcome.get() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return outcome.get();
    }
}
