/*
 * Plays live quizzes against a simulated backend that the test steers step by step: start the
 * sprint, push the next question, close it, or end the sprint. Ann plays on screen and bob as a
 * scripted Player. The screen reacts asynchronously, so each assertion waits on a visible state or
 * on a backend answer. Answers and correct options are one-based strings, so the second option is
 * "2". The tests cover answer counts and survivors, spending a heart after a wrong answer, and the
 * prize split among winners.
 */
package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.livekit.LiveTestSupport.CLOUD;
import static com.evmelix.livekit.LiveTestSupport.counts;
import static com.evmelix.livekit.LiveTestSupport.dialogText;
import static com.evmelix.livekit.LiveTestSupport.enter;
import static com.evmelix.livekit.LiveTestSupport.later;
import static com.evmelix.livekit.LiveTestSupport.live;
import static com.evmelix.livekit.LiveTestSupport.options;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.LiveApi;
import com.evmelix.im.SignIn;
import com.evmelix.livekit.LiveTestSupport.Player;
import com.evmelix.livekit.activity.LiveAnswerActivity;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a live quiz: answering within the countdown and the result, a heart when out, the winners. */
@RunWith(RobolectricTestRunner.class)
public class LiveAnswerTest {

    @Before
    public void setUp() {
        // CLOUD is static, so resetting it keeps sprints, hearts and points from other tests out
        // of these checks.
        CLOUD.reset();
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeScreens();
    }

    private static String quiz(String title, double bonus) throws Exception {
        long start = later();
        // The sprint runs 1,800,000 ms, which is thirty minutes from start. Each question's number
        // is the one-based correct option: "Four" for the horse and "Two" for the camel.
        return live().addSprint(null, title, start, start + 1_800_000L, bonus, null,
                LiveApi.question("How many legs has a horse?", 2, "Three", "Four", "Five"),
                LiveApi.question("How many humps has a Bactrian camel?", 1, "Two", "One"));
    }

    @Test
    public void answerWithinTheCountdownAndSeeHowManyChoseEachOption() throws Exception {
        String sprint = quiz("Answer quiz", 1000);
        live().startSprint(sprint);
        Player bob = new Player("answer-bob");
        bob.enter(sprint);
        String ann = SignIn.account("Answer Ann");
        LiveAnswerActivity screen = enter(sprint);
        assertEquals("You are in the game", text(screen, R.id.tv_status));

        String question = live().nextQuestion(sprint);
        View answerView = screen.findViewById(R.id.answer_view);
        // The question text is read only after the panel is visible and all three options are
        // built.
        idleUntil(() -> answerView.getVisibility() == View.VISIBLE && options(answerView).size() == 3);
        assertEquals("How many legs has a horse?", ((TextView) answerView.findViewById(R.id.question)).getText().toString());
        // Option index 1 is recorded as answer "2", the correct "Four".
        options(answerView).get(1).performClick();
        idleUntil(() -> "2".equals(live().getAnswer(sprint, question, ann)));
        // Bob answers 1, "Three", which is wrong, so only ann should survive.
        bob.answer(sprint, question, 1);

        live().closeQuestion(sprint);
        // After closing, each option shows how many chose it: bob picked the first option and ann
        // the second.
        idleUntil(() -> counts(answerView).equals(asList("1", "1", "0")));
        assertEquals("1 player left", text(screen, R.id.tv_players));
        assertEquals("You are in the game", text(screen, R.id.tv_status));
        assertEquals(singletonList(ann), live().getSurvivors(sprint));
    }

    @Test
    public void aPlayerPutOutSpendsAHeartToStayIn() throws Exception {
        String sprint = quiz("Heart quiz", 1000);
        String ann = SignIn.account("Heart Ann");
        // The heart is set before the sprint starts, so it is in place when ann gets put out.
        live().setHearts(ann, 1);
        live().startSprint(sprint);
        LiveAnswerActivity screen = enter(sprint);

        String question = live().nextQuestion(sprint);
        View answerView = screen.findViewById(R.id.answer_view);
        idleUntil(() -> options(answerView).size() == 3);
        // Index 0 is answer "1", wrong for the horse question, which makes ann a watcher.
        options(answerView).get(0).performClick();
        idleUntil(() -> "1".equals(live().getAnswer(sprint, question, ann)));
        live().closeQuestion(sprint);

        View heartPanel = screen.findViewById(R.id.heart_panel);
        idleUntil(() -> heartPanel.getVisibility() == View.VISIBLE);
        assertEquals("You are watching", text(screen, R.id.tv_status));
        assertEquals("You have 1 heart", text(screen, R.id.tv_heart_count));
        screen.findViewById(R.id.tv_use_heart).performClick();
        idleUntil(() -> heartPanel.getVisibility() == View.GONE);
        assertEquals("You are in the game", text(screen, R.id.tv_status));
        assertTrue(dialogText(), dialogText().contains("A heart brought you back!"));
        assertEquals(singletonList(ann), live().getSurvivors(sprint));
        // Using the heart brings ann back and leaves her with zero hearts.
        assertEquals(0, live().getUser(ann).get("heartNumber").getAsInt());
    }

    @Test
    public void atTheEndTheWinnersShareThePrize() throws Exception {
        String sprint = quiz("Winners quiz", 1001);
        live().startSprint(sprint);
        Player bob = new Player("winners-bob");
        bob.enter(sprint);
        String ann = SignIn.account("Winners Ann");
        LiveAnswerActivity screen = enter(sprint);
        String question = live().nextQuestion(sprint);
        View answerView = screen.findViewById(R.id.answer_view);
        idleUntil(() -> options(answerView).size() == 3);
        options(answerView).get(1).performClick();
        // Bob also answers 2, correctly, so both remain when the sprint ends.
        bob.answer(sprint, question, 2);
        idleUntil(() -> "2".equals(live().getAnswer(sprint, question, ann)));

        live().endSprint(sprint);
        idleUntil(() -> dialogText().contains("You won!"));
        // The prize of 1001 is split between the two winners: 1001 / 2 = 500.5 each.
        assertTrue(dialogText(), dialogText().contains("500.5 P is yours."));
        assertEquals("2 winners get 500.5 P each", text(screen, R.id.tv_status));
        // BigDecimal equality also compares scale, so the stored point value must be 500.50 with
        // two decimals.
        assertEquals(new BigDecimal("500.50"), live().getUser(ann).get("point").getAsBigDecimal());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
