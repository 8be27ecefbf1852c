/*
 * Drives the signed-in app under Robolectric against the server from StandInServer.get(), checking
 * three things: the quiz prize history pages ten rows at a time with the newest first, the live
 * quiz's points screen formats the wallet balance, and a reward location pays a visit inside its
 * radius only once. Each test first creates an account of its own, stores a PIN in the "config"
 * preferences and launches the main screen. It then waits until a token is stored, because later
 * requests and the place test read it. After each test the runner waits and drains the main
 * looper, so late responses are handled before the next test starts.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.PayShop;
import com.evmelix.backend.StandInServer;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.response.memepay.MemeLocationResponse;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.QuizTransactionListActivity;
import com.evmelix.livekit.activity.PointInfoActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The live quiz's prizes and the wallet balance the quiz shows; the reward of a visited place. */
@RunWith(RobolectricTestRunner.class)
public class QuizHistoryTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97835000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // Pre-increment gives the first test 97835001, so no two tests in the run share an account
        // number.
        phone = String.valueOf(++phones);
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Quiz Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        PayScreens.payDetailsGiven(phone);
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the PIN is on disk before the app is launched below.
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // The token is saved only when sign-in completes in the background, so this polls rather
        // than idling once; the place test reads the token from here.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
    }

    @After
    public void letRequestsEnd() throws Exception {
        // The half-second sleep lets background requests return; idling then runs the callbacks
        // they posted to the main looper, so none of them land in the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayShop shop() throws Exception {
        return StandInServer.get().pay().shop();
    }

    @Test
    public void theQuizHistoryListsThePrizesNewestFirstAndLoadsTheNextPageOnScrolling() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Counting from day 11 down to 1, each prize is day × 100 and dated that many days back,
        // so "Quiz 1" (100) is the newest and "Quiz 11" (1100) the oldest.
        for (int day = 11; day >= 1; day--) {
            shop().payQuizPrize(phone, new BigDecimal(day * 100), "Quiz " + day, now.minusDays(day));
        }
        Activity history = host.follow(new Intent(main, QuizTransactionListActivity.class));
        RecyclerView list = history.findViewById(R.id.listView);
        // The count stopping at 10 of the 11 prizes shows that only one page arrives at first.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        idleUntil(() -> list.getChildCount() > 0);
        // Row 0 being the one-day-old prize proves the newest-first order.
        assertEquals("Quiz 1", ((TextView) list.getChildAt(0).findViewById(R.id.fromTxt)).getText().toString());
        assertEquals("100", ((TextView) list.getChildAt(0).findViewById(R.id.amountTxt)).getText().toString());
        // scrolled until the second last row is the last on screen, the list asks for the next page
        int row = list.getChildAt(0).getHeight();
        // With 100-pixel rows and a 500-pixel list the scroll is 800 + 50 − 500 = 350, which shows
        // pixels 350 to 850, so row 8 is the last visible and is cut in half.
        list.smoothScrollBy(0, 8 * row + row / 2 - list.getHeight());
        // The eleventh item appears only once the second page is fetched.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Quiz 11", ((TransactionEntity) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(10)).getDescription());
        // The wallet holds the sum of every prize, 100 × (1 + … + 11) = 6600; setScale(2) is
        // needed because BigDecimal.equals also compares scale.
        assertEquals(new BigDecimal("6600.00"), StandInServer.get().pay().wallet().points(phone)[0].setScale(2));
    }

    @Test
    public void theLiveQuizsPointsScreenShowsTheWalletsPoints() throws Exception {
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("12345.50"));
        // opened as the quiz's menu opens it; destroyed after, so nothing of it runs on into later tests
        ActivityController<PointInfoActivity> opened = Robolectric.buildActivity(PointInfoActivity.class,
                new Intent(main, PointInfoActivity.class)).setup();
        try {
            TextView balance = opened.get().findViewById(com.evmelix.livekit.R.id.tv_balance);
            idleUntil(() -> balance.getVisibility() == View.VISIBLE);
            // The balance 12345.50 is expected grouped and without its trailing zero, as 12,345.5,
            // inside the screen's own format string.
            assertEquals(app.getString(com.evmelix.livekit.R.string.lq_point_balance, "12,345.5"), balance.getText().toString());
        } finally {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void aPlaceRewardsAVisitWithinItsRadiusOnceAndTellsOfTheNearestPlaceOtherwise() throws Exception {
        // places of this test alone, far from any other test's
        shop().addRewardLocation("Sukhbaatar Square " + phone, 106.9176, 47.9189, 200, "", new BigDecimal("500"));
        shop().addRewardLocation("Zaisan " + phone, 106.9140, 47.8870, 300, "", new BigDecimal("700"));
        PayAction pay = new PayAction(app);
        // Read from the preferences that the setup waited on.
        String token = config.getString("ACCESS_TOKEN", "");

        // about 100 m from the square
        MemeLocationResponse there = pay.currentLocation(token, 106.9176, 47.9198);
        // 0.0009° of latitude is about 100 m, inside the square's 200 m radius, so the visit is
        // answered with 200 and the location's 500 points.
        assertEquals(200, there.getStatus());
        assertEquals(new BigDecimal("500"), there.getDistance().getAmount());
        assertEquals(new BigDecimal("500.00"), StandInServer.get().pay().wallet().points(phone)[0].setScale(2));
        // A second visit, this time at the exact centre, gets status 124 and no further reward.
        assertEquals(124, pay.currentLocation(token, 106.9176, 47.9189).getStatus());

        // about 600 m from Zaisan: out of its range, told which place is nearest
        MemeLocationResponse near = pay.currentLocation(token, 106.9140, 47.8924);
        // 0.0054° north is about 600 m, beyond Zaisan's 300 m radius, so status 121 names the
        // nearest place and its radius.
        assertEquals(121, near.getStatus());
        assertEquals("Zaisan " + phone, near.getDistance().getLocation_name());
        assertEquals(Integer.valueOf(300), near.getDistance().getRadius());
        // The balance is still 500, so a visit out of range pays nothing.
        assertEquals(new BigDecimal("500.00"), StandInServer.get().pay().wallet().points(phone)[0].setScale(2));
    }
}
