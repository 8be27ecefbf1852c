/*
 * Application class that does its setup only when it runs in the main process, whose name equals
 * the package name. There it configures HTTP, push, RongIM, crash reporting and the custom message
 * types, builds the avatar image options and starts Fresco. It then registers providers for
 * contact cards, casting and the live quiz. Before onCreate, attachBaseContext wraps the base
 * context in the stored locale and installs MultiDex. The contact-card callbacks read friends from
 * SealUserInfoManager, friend invitations post to /friendship/invite, and the quiz balance is
 * fetched in the background with the stored access token, falling back to zero when the request
 * fails.
 */
package com.evmelix.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.osama.firecrasher.CrashListener;
import com.osama.firecrasher.FireCrasher;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.castkit.CastKit;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.contactcard.ContactCardExtensionModule;
import com.evmelix.contactcard.IContactCardClickListener;
import com.evmelix.contactcard.IContactCardInfoProvider;
import com.evmelix.contactcard.message.ContactMessage;
import com.evmelix.im.config.ExpiredInterceptor;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.InComingMessage;
import com.evmelix.im.message.OutGoingMessage;
import com.evmelix.im.message.TestMessage;
import com.evmelix.im.message.provider.ContactNotificationMessageProvider;
import com.evmelix.im.message.provider.InComingMessageProvider;
import com.evmelix.im.message.provider.OutGoingMessageProvider;
import com.evmelix.im.message.provider.TestMessageProvider;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.pinyin.CharacterParser;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.server.utils.NLog;
import com.evmelix.im.server.utils.RongGenerate;
import com.evmelix.im.ui.chat.UserDetailActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtensionManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.widget.provider.RealTimeLocationMessageProvider;
import com.evmelix.livekit.LiveKit;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.bean.BaseBean;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.evmelix.util.LocaleHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import io.fabric.sdk.android.Fabric;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends BaseApplication {

    /**
     * This stays null until onCreate runs in the main process, so in any other process getOptions
     * returns null.
     */
    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();

        // getCurProcessName can return null, and equals(null) is false, so an unmatched process
        // skips all setup.
        String processAppName = getCurProcessName(getApplicationContext());
        String packageName = getApplicationInfo().packageName;
        // Code that runs outside this block, such as getOptions, cannot assume any SDK here has
        // been initialised.
        if (packageName.equals(processAppName)) {
            EasyHttp.getInstance().addInterceptor(new ExpiredInterceptor());
            // Push is configured ahead of RongIM.init, with FCM enabled.
            RongPushClient.setPushConfig(new PushConfig.Builder().enableFCM(true).build());
            RongIM.init(this);
            Fabric.with(this, new Crashlytics());

            // RongIM is pointed at two fixed server hosts right after init.
            RongIM.setServerInfo("nav.cn.ronghub.com", "up.qbox.me");

            NLog.setDebug(false);

            // SealAppContext is initialised here because getQuizBalance and the database helpers
            // later call SealAppContext.getInstance().
            SealAppContext.init(this);
            CastKit.getInstance().init(this);

            // All registrations share one try block. If one throws, the ones after it are skipped
            // and the error is only printed.
            try {
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
                RongIM.registerMessageType(TestMessage.class);
                RongIM.registerMessageType(InComingMessage.class);
                RongIM.registerMessageType(OutGoingMessage.class);
                RongIM.registerMessageTemplate(new InComingMessageProvider());
                RongIM.registerMessageTemplate(new OutGoingMessageProvider());
                RongIM.registerMessageTemplate(new TestMessageProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The local database is opened at startup only when a login token is cached; otherwise
            // it stays closed until some other code opens it.
            openSealDBIfHasCachedToken();

            // The same default avatar is used for empty URIs, failed loads and loading. Bitmaps
            // fade in over 300 ms and are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_profile_default_s)
                    .showImageOnFail(R.drawable.ic_profile_default_s)
                    .showImageOnLoading(R.drawable.ic_profile_default_s)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            Fresco.initialize(this);
            // The contact-card module gets two things: a provider that supplies friend lists to
            // pick from, and a click listener that handles card taps, chat, friend checks and
            // friend requests.
            RongExtensionManager.getInstance().registerExtensionModule(new ContactCardExtensionModule(new IContactCardInfoProvider() {
                @Override
                public void getContactAllInfoProvider(final IContactCardInfoCallback contactInfoCallback) {
                    SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
                        @Override
                        public void onSuccess(List<Friend> friends) {
                            List<UserInfo> userInfoList = new ArrayList<>();
                            // A null or empty friend list still produces an empty list, while an
                            // error passes null, so the callback can tell "no friends" from
                            // "lookup failed".
                            if (friends == null || friends.isEmpty()) {
                                //do nothing
                            } else {
                                for (Friend friend : friends) {
                                    userInfoList.add(new UserInfo(friend.getUserId(), friend.getName(), Uri.parse(friend.getPortraitUri())));
                                }
                            }
                            contactInfoCallback.getContactCardInfoCallback(userInfoList);
                        }

                        @Override
                        public void onError(final String errString) {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    });
                }

                @Override
                public void getContactAppointedInfoProvider(String contactFilter, String title, String contactTargetIds, final IContactCardInfoCallback contactInfoCallback) {
                    // contactFilter is used as the friend id to look up; the result becomes a
                    // one-element list.
                    SealUserInfoManager.getInstance().getFriendByID(contactFilter, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            List<UserInfo> userInfoList = new ArrayList<>();
                            userInfoList.add(new UserInfo(friend.getUserId(), friend.getName(), Uri.parse(friend.getPortraitUri())));
                            contactInfoCallback.getContactCardInfoCallback(userInfoList);
                        }

                        @Override
                        public void onError(final String errString) {
                            contactInfoCallback.getContactCardInfoCallback(null);
                        }
                    });
                }
            }, new IContactCardClickListener() {
                @Override
                public void onContactCardClick(View v, ContactMessage content) {
                    Intent intent = new Intent(v.getContext(), UserDetailActivity.class);
                    // If the card's user is not a local friend, a Friend is built from the message
                    // fields. When the card has no image URL, a generated default avatar is used.
                    Friend friend = SealUserInfoManager.getInstance().getFriendByID(content.getId());
                    if (friend == null) {
                        UserInfo userInfo = new UserInfo(content.getId(), content.getName(), Uri.parse(
                                TextUtils.isEmpty(content.getImgUrl()) ?
                                        RongGenerate.generateDefaultAvatar(content.getName(), content.getId())
                                        : content.getImgUrl()));
                        friend = CharacterParser.getInstance().generateFriendFromUserInfo(userInfo);
                    }
                    intent.putExtra("friend", friend);
                    v.getContext().startActivity(intent);
                }

                @Override
                public void onChatClick(View v, ContactMessage content) {
                    String title = content.getName();
                    RongIM.getInstance().startPrivateChat(v.getContext(), content.getId(), title);
                }

                @Override
                public boolean isFriend(String s) {
                    return SealUserInfoManager.getInstance().isFriendsRelationship(s);
                }

                @Override
                public boolean isBlocked(String userId) {
                    return SealUserInfoManager.getInstance().getBlackStatus(userId);
                }

                @Override
                public void postAddFriendRequest(View view, String id, String msg) {
                    // The loading dialog shown here is dismissed by both the success and error
                    // callbacks in sendFriendInvitation.
                    LoadDialog.show(view.getContext());
                    sendFriendInvitation(view.getContext(), id, msg);
                }
            }));

            // Cast opens a private chat after first adding the id as a business channel.
            CastKit.getInstance().registerProvider((context, id, title) -> {
                RongIM.getInstance().addBusinessChannel(id);
                RongIM.getInstance().startPrivateChat(context, id, title);
            });
            // Cast and quiz authentication use different ids: cast gets the logged-in user id, the
            // quiz gets the IM auth id.
            CastKit.getInstance().setCastAuthInfoProvider(callback -> {
                callback.getAuthInfo(UserInfoManager.getInstance().getId());

            });
            LiveKit.getInstance().setQuizAuthInfoProvider(callback -> callback.getAuthInfo(CommonUtils.getImAuthId()));
            LiveKit.getInstance().setQuizBalanceInfoProvider(callback -> getQuizBalance(callback));
        }
    }

    /**
     * Posts a JSON body with friendId and message to the invite endpoint. A response code of
     * REQUEST_SUCCESS_CODE shows a success toast, 400 shows an "already friend" toast, and any
     * other code shows nothing.
     */
    private void sendFriendInvitation(Context context, String id, String msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("friendId", id);
        param.put("message", msg);

        JSONObject jsonObject = new JSONObject(param);
        String json = jsonObject.toString();

        PostRequest request = MmChatHttpManager.post("/friendship/invite");
        request.upJson(json);
        request.execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onError(ApiException e) {
                // The base callback's error handling runs first, then the loading dialog is
                // closed.
                super.onError(e);
                LoadDialog.dismiss(context);
            }

            @Override
            public void onSuccess(String json) {
                LoadDialog.dismiss(context);
                BaseBean response = GsonUtil.fromJson(json, BaseBean.class);
                if (response.getCode() == REQUEST_SUCCESS_CODE) {
                    ToastUtils.showShort(R.string.request_success);
                } else if (response.getCode() == 400) {
                    ToastUtils.showShort(R.string.txt_already_friend);
                }
            }
        });
    }

    /**
     * Returns null until main-process onCreate has built the options.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }

    private void openSealDBIfHasCachedToken() {
        UserLocalInfo userInfo = UserInfoManager.getInstance().getUserLocalInfo();
        // Without a stored user or with an empty token there is nothing to restore, so no database
        // is opened.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken()))
            return;

        String current = getCurProcessName(this);
        String mainProcessName = getPackageName();
        // The database is opened only in the main process. The current RongIM user is set only
        // when RongContext already exists, using the cached id, nickname and portrait.
        if (mainProcessName.equals(current)) {
            SealUserInfoManager.getInstance().openDB();

            if (RongContext.getInstance() != null)
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userInfo.getRongUid(), userInfo.getNickname(), Uri.parse(userInfo.getPortraitUri())));
        }
    }

    public static String getCurProcessName(Context context) {

        // Finds this process's name by matching its pid against the running processes. It returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid)
                return appProcess.processName;
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied before super.attachBaseContext so that resources resolve
        // in the saved language. MultiDex is installed once the base context is attached.
        String language = LocaleHelper.getLanguage(base);
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
        MultiDex.install(this);
    }

    /**
     * Request code used to tell the quiz-balance request apart inside the shared AsyncTaskManager
     * callbacks.
     */
    public static final int QUIZ_BALANCE = 100;

    /**
     * The wallet call runs in doInBackground, reading the token from the "config" preferences with
     * an empty default. Success passes the wallet's terra balance to the callback, and failure
     * passes zero. Request codes other than QUIZ_BALANCE return null in the background step and
     * are ignored on success.
     */
    private void getQuizBalance(LiveKit.QuizBalanceInfoProvider.QuizBalanceInfoCallback quizBalanceInfoCallback) {
        try {
            AsyncTaskManager.getInstance(getApplicationContext()).request(QUIZ_BALANCE, new OnDataListener() {

                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    switch (requestCode) {
                        case QUIZ_BALANCE:
                            SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", MODE_PRIVATE);
                            PayAction memePayAction = new PayAction(getApplicationContext());
                            String token = sp.getString("ACCESS_TOKEN", "");
                            return memePayAction.memePayWallet(token);
                    }
                    return null;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {

                    if (requestCode == QUIZ_BALANCE) {
                        WalletResponse response = (WalletResponse) result;
                        if (quizBalanceInfoCallback != null) {
                            quizBalanceInfoCallback.getQuizBalanceInfo(response.getWallet().getTerra_balance());
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    // The callback always gets a value on failure, so the quiz side sees a zero
                    // balance instead of waiting forever.
                    if (quizBalanceInfoCallback != null) {
                        quizBalanceInfoCallback.getQuizBalanceInfo(BigDecimal.valueOf(0));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * FireCrasher will simply catch the uncaughtException for you for a smooth and fast recovery
     */
    private void initFireCrasher() {
        // On an uncaught exception, recover is called with the current activity, and any error
        // thrown during recovery is only printed.
        FireCrasher.install(this, new CrashListener() {
            @Override
            public void onCrash(Throwable throwable, Activity activity) {
                try {
                    recover(activity);
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
