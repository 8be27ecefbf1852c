/*
 * Keeps the signed-in user, the token and the IM uid in SimplePreferences, keyed by this class,
 * behind a lazily created singleton. connect and refreshToken ask the CastKit auth provider for an
 * IM uid, store it, call the connect endpoint and save the returned User. CastRetrofit writes the
 * token from response headers and reads it into every request.
 */
package com.evmelix.castkit.server;

import android.text.TextUtils;
import android.util.Log;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.db.SimplePreferences;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * SingleTon 유저 서비스 = User 정보 및 각종 값들을 저장할 수 있는 클래스이다.
 */
public class UserService {

    private final String TAG = UserService.class.getSimpleName();

    private static final String PERSIST_CASTUSER = "castUser";
    private static final String PERSIST_TOKEN = "token";
    private static final String PERSIST_IMUID = "imUid";
    /**
     * Created in afterInject; each accessor recreates it if it is still null.
     */
    private SimplePreferences persist;
    /**
     * Cached copy loaded at construction and updated by setUser. getUser reads storage, not this
     * field.
     */
    private User mUser;
    public static UserService userService;

    public UserService() {
        this.afterInject();
    }

    /**
     * Double-checked locking; the first call needs the CastKit context to be available.
     */
    public static UserService getInstance() {
        if (userService == null) {
            synchronized (UserService.class) {
                if (userService == null) {
                    userService = new UserService();
                }
            }
        }
        return userService;
    }

    /**
     * Runs from the constructor, so storage and the cached user are ready before getInstance
     * returns.
     */
    protected void afterInject() {
        persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        mUser = getUser();
    }

    public void setImUserUid(String uid) {
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        persist.putString(PERSIST_IMUID, uid, true);
    }

    public String getImUserUid() {
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        return persist.getString(PERSIST_IMUID, "");
    }

    public void setUser(User user) {
        mUser = user;
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        persist.putObject(PERSIST_CASTUSER, mUser, true);
    }
    public User getUser() {
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        return persist.getObject(PERSIST_CASTUSER, User.class);
    }

    public String getToken() {
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        return persist.getString(PERSIST_TOKEN, "");
    }

    public void setToken(String token) {
        if(persist == null) {
            persist = new SimplePreferences(CastKit.getInstance().getContext(), UserService.class);
        }
        persist.putString(PERSIST_TOKEN, token,true);
    }



    /**
     * An empty uid stops here, with nothing stored or requested. The result is handled on the main
     * thread, and errors are dropped.
     */
    public void connect() {
        CastKit.getInstance().getCastAuthInfoProvider().getCastInfoProvider(imUid -> {
            if(Utils.isEmpty(imUid)) {
                return;
            }

            setImUserUid(imUid);

            CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService().connect(imUid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        Log.i(TAG, user.toString());
                        setUser(user);

                    }, throwable -> {

                    });
        });
    }

    /**
     * With no subscribeOn, the connect call runs on the thread where the provider callback runs. A
     * failure is ignored and leaves the stored user unchanged.
     */
    public void refreshToken() {
        CastKit.getInstance().getCastAuthInfoProvider().getCastInfoProvider(imUid -> {
            if(!Utils.isEmpty(imUid)) {
                this.getInstance().setImUserUid(imUid);

                CastRetrofit.getInstance(CastKit.getInstance().getContext()).getCastService().connect(imUid)
                            .subscribe(user -> {
                                this.getInstance().setUser(user);
                            }, throwable -> {

                            });
            }
        });
    }

    /**
     * True only when a non-empty token is stored and a user is cached; after clear both checks
     * fail.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken()) && mUser != null;
    }

    public void logout() {
        this.getInstance().clear();
    }

    /**
     * Returns 0 when no user is stored.
     */
    public Integer getUserId() {
        User user = getUser();
        if(user != null) {
            return user.getUid();
        } else {
            return 0;
        }
    }

    /**
     * Stores a null user, an empty IM uid and an empty token, which logs the user out.
     */
    public void clear() {
        setUser(null);
        setImUserUid("");
        setToken("");
    }
}
