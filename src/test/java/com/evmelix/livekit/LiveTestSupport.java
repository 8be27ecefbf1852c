package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.LiveApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.im.Device;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.livekit.activity.LiveAnswerActivity;
import com.evmelix.livekit.activity.LiveInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongCloudStandIn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The ways into the live quiz that the live tests share: the main screen's live tab, the quiz's screens. */
final class LiveTestSupport {
    /**
     * One instance shared by all tests; each test class resets it in setUp.
     */
    static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /**
     * Every controller from open() is kept, so closeScreens can end it.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /** Sprints for the card are each made sooner than the last, so the newest is the next one. */
    private static long soonest = System.currentTimeMillis() + 3_600_000L;

    private LiveTestSupport() {
    }

    static LiveApi live() throws Exception {
        return StandInServer.get().live();
    }

    /** A start time before that of every sprint made so far: the card's next sprint. */
    static synchronized long soonest() {
        // Each call is one minute before the last; the first gives load time + 59 min. Never
        // reset, so after 60 calls the times fall before the class was loaded. Synchronized
        // because it reads and writes the shared field.
        return soonest -= 60_000L;
    }

    /** A start time after the card tests' sprints. */
    static long later() {
        // 7 × 86,400,000 ms = one week ahead, beyond every soonest() value, which starts an hour
        // out and only falls.
        return System.currentTimeMillis() + 7 * 86_400_000L;
    }

    /** The main screen, as after sign-in, showing its live tab as a promotion of it tapped in the chats shows it; the card loaded. */
    static ActivityController<GeneralActivity> liveTab() throws Exception {
        ActivityController<GeneralActivity> main = open(GeneralActivity.class, new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class));
        // startNext is handed in so any screen this starts is built and tracked like the others.
        Device.tapLiveQuizPromotion(main.get(), LiveTestSupport::startNext);
        TextView status = main.get().findViewById(R.id.btn_status);
        // The status button shows once the card has loaded.
        idleUntil(() -> status.getVisibility() == View.VISIBLE);
        return main;
    }

    /** The live card loaded (so the quiz is connected), and the quiz's info screen opened as the card opens it. */
    static LiveInfoActivity info(String sprintId) throws Exception {
        // The live tab first, so the quiz is connected before the info screen opens.
        liveTab();
        ARouter.getInstance().build("/Live/LiveInfoActivity").withString("sprintId", sprintId).navigation();
        LiveInfoActivity info = startNext();
        // Enter is enabled only once the info has loaded.
        idleUntil(() -> info.findViewById(R.id.btn_enter).isEnabled());
        return info;
    }

    /**
     * From the info screen: enter the live quiz and land on the answer screen, its state loaded:
     * whether the user plays, then the open question or, for a player before the first, the prize.
     */
    static LiveAnswerActivity enter(String sprintId) throws Exception {
        LiveInfoActivity info = info(sprintId);
        info.findViewById(R.id.btn_enter).performClick();
        // The answer screen starts only after the server replies, and startNext fails on no
        // started activity, so wait for it first.
        idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        LiveAnswerActivity answer = startNext();
        View answerView = answer.findViewById(R.id.answer_view);
        // A player entering before the first question gets the prize dialog instead of the answer
        // view; either means the state has loaded.
        idleUntil(() -> answerView.getVisibility() == View.VISIBLE || dialogText().contains("Today's prize"));
        return answer;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // Intents without a component class are resolved through the package manager.
            String screen = next.getComponent() != null ? next.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
            // A missing class becomes an AssertionError, so callers need not handle
            // ClassNotFoundException.
            return (T) open(Class.forName(screen).asSubclass(Activity.class), next).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        return controller;
    }

    /** Ends the screens, so they stop listening to the chat room and the kit's events. */
    static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            // A screen the test already destroyed is skipped rather than driven through destroy
            // again.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // Cleared so the next test starts with no tracked screens.
        SCREENS.clear();
    }

    /** The option rows of the answer view's question. */
    static List<View> options(View answerView) {
        LinearLayout list = answerView.findViewById(R.id.answer_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The counts shown on the option rows, top to bottom. */
    static List<String> counts(View answerView) {
        List<String> counts = new ArrayList<>();
        for (View row : options(answerView)) counts.add(((TextView) row.findViewById(R.id.answer_num)).getText().toString());
        return counts;
    }

    /** The texts of the showing dialogs' views (the main screen's behind the quiz's included). */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog ever shown, so only those still showing are read.
            if (dialog.isShowing()) texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Only visible texts, one per line, so a contains() check cannot match across two views.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void idleFor(long millis) {
        // Runs the main-looper tasks due within the time, moving its clock on by exactly that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Another quiz player, on their own phone: calls the quiz server as the app does (connect,
     * sprint/enter, sprint/answer).
     */
    static final class Player {
        private final String token;

        Player(String userId) throws Exception {
            // Derived from the user id and sent as x-quiz-token on every call.
            token = "quiz-" + userId;
            call("connect", "userId", userId, "token", token);
        }

        void enter(String sprintId) throws Exception {
            call("sprint/enter", "sprintId", sprintId);
        }

        void answer(String sprintId, String questionId, int answerId) throws Exception {
            call("sprint/answer", "sprintId", sprintId, "questionId", questionId, "answerId", String.valueOf(answerId));
        }

        private void call(String path, String... params) throws Exception {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                // Params come as name, value pairs; values are URL-encoded, names are not. An odd
                // count throws ArrayIndexOutOfBoundsException.
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(StandInServer.get().getRootUrl() + "/live/" + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.setRequestProperty("x-quiz-token", token);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The "\\A" delimiter reads the whole body as one token; an empty body makes next()
            // throw.
            try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject answer = new JsonParser().parse(body.next()).getAsJsonObject();
                // A result code of "0" is success; anything else fails with the path and the full
                // response.
                assertEquals(path + ": " + answer, "0", answer.getAsJsonObject("result").get("code").getAsString());
            }
        }
    }
}
