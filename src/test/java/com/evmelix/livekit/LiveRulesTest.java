/*
 * Checks the live quiz's timing and entry rules in two ways. The first is a LiveAnswerView built
 * on a bare activity, whose countdown runs on RxJava's computation scheduler; setUp swaps that
 * scheduler for a TestScheduler, and tick advances it together with the main looper. The second is
 * the full answer screen, reached through LiveTestSupport.enter for a quiz that sprint adds on the
 * server. The panel's listener writes each callback as text into events, so the tests assert the
 * exact order of countdown ends, choices and result ends. tearDown closes the opened screens and
 * restores RxJava's schedulers, so no test's clock carries into the next.
 */
package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.livekit.LiveTestSupport.CLOUD;
import static com.evmelix.livekit.LiveTestSupport.dialogText;
import static com.evmelix.livekit.LiveTestSupport.enter;
import static com.evmelix.livekit.LiveTestSupport.idleFor;
import static com.evmelix.livekit.LiveTestSupport.later;
import static com.evmelix.livekit.LiveTestSupport.live;
import static com.evmelix.livekit.LiveTestSupport.options;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.LiveApi;
import com.evmelix.im.SignIn;
import com.evmelix.livekit.activity.LiveAnswerActivity;
import com.evmelix.livekit.model.AnswerRequestInfo;
import com.evmelix.livekit.model.OptionInfo;
import com.evmelix.livekit.model.QuestionInfo;
import com.evmelix.livekit.widget.LiveAnswerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the quiz screens rest on: the answer panel's 10 s countdown and 5 s result, a player
 * out without a heart, and a late comer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    /** The countdown's clock (RxJava's computation scheduler). */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Callbacks of the panel's listener, in the order they arrive; JUnit 4 makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        CLOUD.reset();
        // From here on every Schedulers.computation() call yields clock, so the countdown moves
        // only when tick advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeScreens();
        // Restores RxJava's own schedulers; otherwise later tests in the same JVM would keep this
        // frozen clock.
        RxJavaPlugins.reset();
    }

    // ---- the answer panel's timing ----

    @Test
    public void anOptionIsTakenOnlyWithinTheTenSecondCountdown() {
        LiveAnswerView panel = panel();
        panel.setQuestion(question("1", 0), true);
        // After 3.5 s, 6.5 s are left, and the test expects the label to read 7.
        tick(3_500);
        assertEquals("7", ((TextView) panel.findViewById(R.id.count_txt)).getText().toString());
        // 3.5 s plus 6.5 s makes the full 10 s, so the countdown has ended and the click below
        // must not be reported as a choice.
        tick(6_500);
        options(panel).get(0).performClick();
        assertEquals(asList("countdown ended"), events);

        // A new question restarts the countdown. At 9.5 s it is still running, so choosing option
        // "2" is recorded as "chose 2 of question 2".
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
        // Question 2 opens 6 s into question 1's countdown. At the 11 s mark below, question 1's
        // countdown would have ended, yet no "countdown ended" is expected.
        panel.setQuestion(question("2", 0), true);
        tick(5_000);
        options(panel).get(0).performClick();
        assertEquals(asList("chose 1 of question 2"), events);
        // 16 s in total is 10 s after question 2 opened, and exactly one "countdown ended"
        // follows, so question 1's countdown never fires.
        tick(5_000);
        assertEquals(asList("chose 1 of question 2", "countdown ended"), events);
    }

    @Test
    public void theResultShowsForFiveSeconds() {
        LiveAnswerView panel = panel();
        panel.setQuestion(question("1", 0), true);
        options(panel).get(1).performClick();
        // The result for the question answered above: myAnswer 2 is the clicked second option,
        // which is marked correct, so setResult is expected to report Right.
        QuestionInfo result = question("1", 2);
        result.options[1].correct = true;
        result.options[0].userNumber = 3;
        result.options[1].userNumber = 5;
        result.totalUserNumber = 5;
        result.isSurvive = true;

        assertEquals(LiveAnswerView.ResultStatus.Right, panel.setResult(result, false, 5));
        assertEquals("5", ((TextView) options(panel).get(1).findViewById(R.id.answer_num)).getText().toString());
        // Only the main looper is advanced here, not clock, so the test expects the 5 s result
        // timer to run on the main thread. At 4.9 s it has not ended; at 5.1 s it has.
        idleFor(4_900);
        assertEquals(asList("chose 2 of question 1"), events);
        idleFor(200);
        assertEquals(asList("chose 2 of question 1", "result ended"), events);
    }

    @Test
    public void aPlayerOutWithoutAHeartIsToldSoOnceTheAnswerHasBeenSeen() throws Exception {
        String sprint = sprint(1);
        // The user enters after the sprint starts but before its first question, so they play;
        // compare aLateComer, who enters after nextQuestion.
        live().startSprint(sprint);
        SignIn.account("Out Ann");
        LiveAnswerActivity screen = enter(sprint);
        live().nextQuestion(sprint);
        View answerView = screen.findViewById(R.id.answer_view);
        idleUntil(() -> options(answerView).size() == 2);
        // The question closes with no option chosen, so the player goes out.
        live().closeQuestion(sprint);
        idleUntil(() -> "You are watching".equals(((TextView) screen.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.heart_panel).getVisibility());
        assertFalse(dialogText().contains("You are out of this round"));

        // The "out" dialog is expected only after the 5 s result, so it waits 5.5 s.
        idleFor(5_500);
        assertTrue(dialogText(), dialogText().contains("You are out of this round"));
        assertTrue(answerView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLateComerOnlyWatches() throws Exception {
        String sprint = sprint(2);
        live().startSprint(sprint);
        // The question opens before this user enters, so they can only watch and are not counted
        // among the survivors.
        live().nextQuestion(sprint);
        SignIn.account("Late Ann");
        LiveAnswerActivity screen = enter(sprint);
        assertEquals("You are watching", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(asList(), live().getSurvivors(sprint));
    }

    // ---- helpers ----

    private LiveAnswerView panel() {
        // setup() takes the activity through create, start and resume. It is built directly, not
        // through LiveTestSupport.open, so closeScreens does not track it.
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
        // Each 10 ms slice advances both clocks, so main-thread work that the countdown posts runs
        // at most one slice late. A single advanceTimeBy would fire every due countdown action
        // before the looper ran any of them. A span that is not a multiple of 10 rounds up to the
        // next slice.
        for (long step = 0; step < millis; step += 10) {
            clock.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            idleFor(10);
        }
    }

    /** A quiz whose questions' right answer is option 1 of two. */
    private static String sprint(int questions) throws Exception {
        LiveApi.Question[] list = new LiveApi.Question[questions];
        for (int i = 0; i < questions; i++) list[i] = LiveApi.question("Rule question " + (i + 1), 1, "Right", "Wrong");
        // later() is a week ahead, so these sprints start after those the card tests make.
        long start = later();
        // The second time passed is start plus 1 800 000 ms, that is 30 minutes.
        return live().addSprint(null, "Rules quiz", start, start + 1_800_000L, 100, null, list);
    }
}
