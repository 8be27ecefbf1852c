/*
 * Sets up the app's side of the IM once per process. init builds the singleton, whose constructor
 * registers seven message types and their providers, a user info provider backed by stored
 * friends, and DefaultExtensionModule. It also subscribes to EventBus and listens for the "EXIT"
 * broadcast. The connect callback is handed to callers of getConnectCallback and sets the kit's
 * current user on success. The public send helpers each build one message type and go through
 * send, which attaches the sender and uses the provider registered here for the push text.
 */
package com.evmelix.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.extension.DefaultExtensionModule;
import com.evmelix.im.message.ContactDeviceMessage;
import com.evmelix.im.message.GiftMessage;
import com.evmelix.im.message.InvoiceMessage;
import com.evmelix.im.message.InvoiceRevMessage;
import com.evmelix.im.message.PromotionalMessage;
import com.evmelix.im.message.TransferMessage;
import com.evmelix.im.message.VideoMessage;
import com.evmelix.im.message.handler.MsgControl;
import com.evmelix.im.message.provider.ContactDeviceMessageProvider;
import com.evmelix.im.message.provider.GiftMessageProvider;
import com.evmelix.im.message.provider.InvoiceMessageProvider;
import com.evmelix.im.message.provider.InvoiceRevMessageProvider;
import com.evmelix.im.message.provider.PromotionalMessageProvider;
import com.evmelix.im.message.provider.TransferMessageProvider;
import com.evmelix.im.message.provider.VideoMessageProvider;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtensionManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.Event;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.common.RLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's side of the IM: its message types and their providers, the default input module,
 * the connect callback, the handling of received notices (MsgControl), the senders of the
 * wallet's chat messages, and the end of the session on the "EXIT" broadcast.
 */
public class SealAppContext {
    private static final String TAG = "SealAppContext";
    /**
     * Set once by init; getInstance returns null before then.
     */
    private static SealAppContext mInstance;

    /**
     * Kept for the life of the process; quit uses it for the shared preferences and to start the
     * login screen.
     */
    private final Context mContext;

    /**
     * One callback object serves every connect that uses getConnectCallback.
     */
    private final RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
            // A rejected token is only logged; nothing here signs out or retries.
            RLog.e(TAG, "connect: token incorrect");
        }

        @Override
        public void onSuccess(String userId) {
            // Messages sent from now on carry the signed-in user's name and picture.
            UserLocalInfo info = UserInfoManager.getInstance().getUserLocalInfo();
            // Without stored local info the kit's current user stays unset, and currentUser builds
            // a fallback when sending.
            if (info != null) {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, info.getNickname(),
                        TextUtils.isEmpty(info.getPortraitUri()) ? null : Uri.parse(info.getPortraitUri())));
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            RLog.e(TAG, "connect: " + errorCode);
        }
    };

    private SealAppContext(Context context) {
        mContext = context;
        // Types and providers are registered before the user info provider, extension module and
        // listeners are set.
        registerMessages();
        // bubbles and chat titles name the signed-in user's stored friends
        RongIM.setUserInfoProvider(this::friendInfo);
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        // register(this) delivers received-message events to onEvent, the @Subscribe method below.
        EventBus.getDefault().register(this);
        BroadcastManager.getInstance(context).addAction("EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any "EXIT" broadcast through BroadcastManager ends the session.
                quit();
            }
        });
    }

    /** Call once, after RongIM.init, in Application.onCreate. */
    public static void init(Context context) {
        // Later calls, even with another context, leave the first instance as it is.
        if (mInstance == null) {
            synchronized (SealAppContext.class) {
                if (mInstance == null) {
                    mInstance = new SealAppContext(context);
                }
            }
        }
    }

    public static SealAppContext getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public RongIMClient.ConnectCallback getConnectCallback() {
        return connectCallback;
    }

    /** The stored friend as the kit's user, or null. */
    private UserInfo friendInfo(String userId) {
        Friend friend = SealUserInfoManager.getInstance().getFriendByID(userId);
        // Only stored friends resolve; any other id gives null.
        return friend == null ? null : new UserInfo(userId, friend.getName(),
                TextUtils.isEmpty(friend.getPortraitUri()) ? null : Uri.parse(friend.getPortraitUri()));
    }

    private void registerMessages() {
        RongIM.registerMessageType(TransferMessage.class);
        RongIM.registerMessageType(InvoiceMessage.class);
        RongIM.registerMessageType(InvoiceRevMessage.class);
        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageType(PromotionalMessage.class);
        RongIM.registerMessageType(ContactDeviceMessage.class);
        RongIM.registerMessageType(VideoMessage.class);
        RongIM.registerMessageTemplate(new TransferMessageProvider());
        RongIM.registerMessageTemplate(new InvoiceMessageProvider());
        RongIM.registerMessageTemplate(new InvoiceRevMessageProvider());
        RongIM.registerMessageTemplate(new GiftMessageProvider());
        RongIM.registerMessageTemplate(new PromotionalMessageProvider());
        RongIM.registerMessageTemplate(new ContactDeviceMessageProvider());
        RongIM.registerMessageTemplate(new VideoMessageProvider());
    }

    /** Received notices go to their handlers (friend requests become a NewFriendAskEvent). */
    @Subscribe
    public void onEvent(Event.OnReceiveMessageEvent event) {
        // Every received message is passed on to MsgControl.
        MsgControl.control(event.getMessage());
    }

    /** Ends the session: the IM connection, the stored sign-in and pay session, then the login screen. */
    private void quit() {
        // Order of steps: drop the IM connection, clear the stored user, wipe the whole "config"
        // preferences file, then open the login screen.
        RongIMClient.getInstance().logout();
        UserInfoManager.getInstance().clear();
        mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().apply();
        // NEW_TASK is needed to start an activity from this non-activity context, and CLEAR_TASK
        // drops the screens left behind.
        ARouter.getInstance().build("/App/login/LoginPhoneActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(mContext);
    }

    /** Points sent to the user (a wallet transfer). */
    public void sendPointsMessage(String targetId, String transferId, String amount, IRongCallback.ISendMessageCallback callback) {
        // The target id serves both as the chat and as a field inside the message.
        send(targetId, TransferMessage.obtain(targetId, transferId, amount), callback);
    }

    /** Points asked from the user (an invoice). */
    public void sendInvoiceMessage(String targetId, String invoiceId, String amount, IRongCallback.ISendMessageCallback callback) {
        send(targetId, InvoiceMessage.obtain(targetId, invoiceId, amount), callback);
    }

    /** The user's invoice paid. */
    public void sendInvoiceRevMessage(String targetId, String invoiceId, String amount, IRongCallback.ISendMessageCallback callback) {
        send(targetId, InvoiceRevMessage.obtain(targetId, invoiceId, amount), callback);
    }

    /** A coupon given to the user. */
    public void sendGiftMessage(String targetId, String imageUrl, String id, String storeName, String name) {
        // Without a type the gift is sent as "COUPON".
        sendGiftMessage(targetId, imageUrl, id, storeName, name, "COUPON");
    }

    /** A coupon or (type "TICKET") a ticket given to the user. */
    public void sendGiftMessage(String targetId, String imageUrl, String id, String storeName, String name, String type) {
        // Gift sends take no callback, so their outcome is not reported to the caller.
        send(targetId, GiftMessage.obtain(targetId, new GiftMessage.Gift(id, type, name, storeName, imageUrl)), null);
    }

    /** Sends the content to the user's private chat, as the signed-in user, with its summary as push text. */
    @SuppressWarnings("unchecked")
    private void send(String targetId, MessageContent content, IRongCallback.ISendMessageCallback callback) {
        // Every message from the helpers carries the sender's profile.
        content.setUserInfo(currentUser());
        String pushContent = null;
        // The template is looked up by content class. A type with no registered provider, or a
        // null summary, sends no push text. The raw provider type is why the unchecked warning is
        // suppressed.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
        if (provider != null) {
            Spannable summary = provider.getContentSummary(content);
            pushContent = summary != null ? summary.toString() : null;
        }
        // Always a private chat; group targets are not handled here.
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
        RongIM.getInstance().sendMessage(message, pushContent, null, callback);
    }

    private UserInfo currentUser() {
        // Prefers the profile set on connect success. Otherwise it builds one from stored local
        // info, with the name falling back to the user id and no picture when none is stored.
        UserInfo userInfo = RongContext.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo;
        }
        UserLocalInfo info = UserInfoManager.getInstance().getUserLocalInfo();
        String userId = RongIM.getInstance().getCurrentUserId();
        return new UserInfo(userId, info != null ? info.getNickname() : userId,
                info != null && !TextUtils.isEmpty(info.getPortraitUri()) ? Uri.parse(info.getPortraitUri()) : null);
    }
}
