/*
 * Signs in to the cast backend for a named IM user and checks what UserService then holds: the
 * backend's uid for that user, the stored user's IM uid, and a non-empty token. The second test
 * ends all tokens on the backend, then makes a channel-info call. That call must still return the
 * channel, and the stored token must have changed, which shows the kit signs in again on its own
 * and repeats the call.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.keep;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.evmelix.backend.CastApi;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.UserService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in to cast, the stored user and token, and the re-connect on an ended token. */
@RunWith(RobolectricTestRunner.class)
public class CastSignInTest {

    @Test
    public void connectKeepsTheCastUserAndToken() throws Exception {
        signIn("signin-keep");

        UserService service = UserService.getInstance();
        Integer uid = cast().uidOf("signin-keep");
        assertEquals(uid, service.getUserId());
        // read back from the preferences, where they stay until clear()
        assertEquals("signin-keep", service.getUser().getImUid());
        assertFalse(service.getToken().isEmpty());
    }

    @Test
    public void endedTokenConnectsAgainAndTheCallStillSucceeds() throws Exception {
        CastApi api = cast();
        // The channel gets IM id "signin-403-shop" so that getChannelInfo can look it up by that
        // id.
        api.addChannel("signin-403-shop", "Token Shop", "B", null, null);
        signIn("signin-403");
        String oldToken = UserService.getInstance().getToken();
        // From here the token saved at sign-in is refused by the backend.
        api.expireTokens();

        AtomicReference<Object> outcome = new AtomicReference<>();
        CastKit.getInstance().getChannelInfo("signin-403-shop", keep(outcome));
        // The callback fires later, so the test waits until keep has put a result into outcome.
        idleUntil(() -> outcome.get() != null);

        // The cast to User means the call succeeded, because a failed call would not hand back a
        // channel with the expected name.
        assertEquals("Token Shop", ((User) outcome.get()).getName());
        assertNotEquals(oldToken, UserService.getInstance().getToken());
    }
}
