/*
 * Sends PayAction.memePayWallet through AsyncTaskManager.request and checks that its outcome
 * arrives on the main looper, both as a parsed WalletResponse and as an HttpException when the pay
 * host can't be reached. payAccount registers and logs in a phone number synchronously through
 * SyncHttpClient to get an access token. wallet queues the call and idles the main looper until
 * onSuccess or onFailure has stored the outcome and the looper that ran it, then asserts that
 * looper. The failure test points the static BaseAction.PAY_DOMAIN at a closed local port and
 * restores it in finally, so later tests see the real domain.
 */
package com.evmelix.plusservice.server;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.plusservice.response.WalletResponse;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.server.network.http.SyncHttpClient;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PayAction's calls through AsyncTaskManager: the parsed answer, or the failure, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PayTransportTest {
    /**
     * Both stay null until a callback runs; idleUntil waits on outcome becoming set.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final AtomicReference<Looper> looper = new AtomicReference<>();

    /** A pay account for the phone number, as the app opens one; answers its access token. */
    static String payAccount(String phone) throws HttpException {
        String url = BaseAction.PAY_DOMAIN;
        SyncHttpClient.getInstance().post(url + "/memePayRegister", "", "{\"phone\":\"" + phone + "\",\"region\":\"976\"}");
        // Login follows registration for the same phone, and its JSON answer carries access_token.
        String login = SyncHttpClient.getInstance().post(url + "/memePayLogin", "", "{\"phone\":\"" + phone + "\"}");
        return JSON.parseObject(login).getString("access_token");
    }

    private Object wallet(final String token) throws Exception {
        AsyncTaskManager.getInstance(null).request(7, new OnDataListener() {
            @Override
            public Object doInBackground(int tag, String url) throws HttpException {
                // Runs off the main thread. The failure test expects the HttpException thrown here
                // to reach onFailure as out.
                return new PayAction(BaseApplication.getAppContext()).memePayWallet(token);
            }

            @Override
            public void onSuccess(int tag, Object out) {
                looper.set(Looper.myLooper());
                outcome.set(out);
            }

            @Override
            public void onFailure(int tag, int exp, Object out) {
                looper.set(Looper.myLooper());
                outcome.set(out);
            }
        });
        idleUntil(() -> outcome.get() != null);
        // Whichever callback ran, it must have run on the main looper.
        assertSame(Looper.getMainLooper(), looper.get());
        return outcome.get();
    }

    @Test
    public void answerIsParsedIntoTheResponseClass() throws Exception {
        WalletResponse wallet = (WalletResponse) wallet(payAccount("99110001"));
        assertEquals(200, wallet.getStatus());
        // compareTo rather than equals, since BigDecimal.equals also compares scale: 0 and 0.00
        // differ under equals.
        assertEquals(0, BigDecimal.ZERO.compareTo(wallet.getWallet().getTerra_balance()));
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        String payDomain = BaseAction.PAY_DOMAIN;
        // Nothing listens on port 1 of the loopback address, so the connection fails before any
        // HTTP answer arrives.
        BaseAction.PAY_DOMAIN = "http://127.0.0.1:1/pay";
        try {
            HttpException e = (HttpException) wallet("any");
            // Status 0 with an IOException cause means no HTTP status was ever received.
            assertEquals(0, e.getStatus());
            assertTrue(e.getCause() instanceof java.io.IOException);
        } finally {
            BaseAction.PAY_DOMAIN = payDomain;
        }
    }
}
