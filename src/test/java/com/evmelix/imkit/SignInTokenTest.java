package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.google.gson.JsonObject;
import com.zhouyou.http.exception.ApiException;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM token that the app server issues at sign-up and login is the one that connects. */
@RunWith(RobolectricTestRunner.class)
public class SignInTokenTest {

    private static Object post(String path, String phone, String password) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("region", "976");
        body.addProperty("password", password);
        MmChatHttpManager.post(path).upJson(body.toString()).execute(new SimpleApiExceptionCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject user) {
                outcome.set(user);
            }

            @Override
            public void onError(ApiException e) {
                outcome.set(e);
            }
        });
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void loginTokenConnectsAndAWrongPasswordIsRefused() throws Exception {
        JsonObject registered = (JsonObject) post("/user/register", "99112233", "secret1");
        JsonObject user = (JsonObject) post("/user/login", "99112233", "secret1");
        assertEquals(registered.get("id"), user.get("id"));

        RongIM.init(ImTestSupport.app());
        AtomicReference<String> connected = new AtomicReference<>();
        RongIM.connect(user.get("token").getAsString(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                connected.set("token incorrect");
            }

            @Override
            public void onSuccess(String id) {
                connected.set(id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                connected.set(errorCode.name());
            }
        });
        idleUntil(() -> connected.get() != null);
        assertEquals(user.get("id").getAsString(), connected.get());

        assertEquals(1000, ((ApiException) post("/user/login", "99112233", "wrong")).getCode());
        assertEquals(10062, ((ApiException) post("/user/register", "99112233", "again")).getCode());
    }
}
