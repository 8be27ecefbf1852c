/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-common). There is no
 * Facebook login screen here: a login signs in as FacebookStandIn's account, granting the read
 * permissions asked (plus those granted before to that account), or is cancelled when there is
 * no account. As in the SDK, the result reaches the callback registered on the callback manager,
 * later, on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
    private static LoginManager instance;
    private CallbackManagerImpl callbackManager;
    private LoginResult pendingResult;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            LoginResult result = pendingResult;
            pendingResult = null;
            if (resultCode == Activity.RESULT_OK && result != null) {
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /**
     * The activity argument is ignored here: the SDK starts a login activity from it, but no
     * screen opens in this stub and the result is posted straight to the registered callback
     * manager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookStandIn.Account account = FacebookStandIn.getAccount();
        int resultCode = Activity.RESULT_CANCELED;
        pendingResult = null;
        if (account != null) {
            Set<String> granted = new HashSet<>(permissions);
            granted.add("public_profile");
            AccessToken previous = AccessToken.getCurrentAccessToken();
            if (previous != null && account.id.equals(previous.getUserId())) {
                granted.addAll(previous.getPermissions());
            }
            AccessToken token = new AccessToken(newTokenString(), account.id, granted,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
            pendingResult = new LoginResult(token);
            resultCode = Activity.RESULT_OK;
        }
        final CallbackManagerImpl target = callbackManager;
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, code, null);
        });
    }

    /**
     * The SDK's logOut also clears the current Profile; this stub only clears the access token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static String newTokenString() {
        byte[] bytes = new byte[48];
        new SecureRandom().nextBytes(bytes);
        return "EAA" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
