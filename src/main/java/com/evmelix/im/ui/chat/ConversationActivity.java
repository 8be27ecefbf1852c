/*
 * Hosts one chat screen. initData reads the conversation type, target id and title from the
 * launching Intent's URI and applies any stored wallpaper. isPushMessage then either embeds the
 * conversation fragment at once or first reconnects the IM client, when the screen was launched
 * from a push or the client is disconnected. Toolbar buttons open a call chooser, in-conversation
 * search, or an info screen chosen by conversation type and business-channel status. Typing-status
 * callbacks, user-info and wallpaper events, and a group-name broadcast rewrite the toolbar while
 * the screen is open. mConversationType and mTargetId are set once in initData and read by most
 * other methods, and onDestroy removes the typing listener and broadcast action registered here.
 */
package com.evmelix.im.ui.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.callkit.RongCallKit;
import com.evmelix.castkit.CastKit;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.ChatBg;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.db.GroupMember;
import com.evmelix.im.event.EventInfo;
import com.evmelix.im.extension.BSExtensionModule;
import com.evmelix.im.extension.DefaultExtensionModule;
import com.evmelix.im.extension.XGExtensionModule;
import com.evmelix.im.model.SealSearchConversationResult;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.utils.json.JsonMananger;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.IExtensionModule;
import com.evmelix.imkit.RongExtensionManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.fragment.ConversationFragment;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.utilities.PermissionCheckUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/conversation/ConversationActivity")
public class ConversationActivity extends BaseVMActivity {

    /**
     * Shown as the toolbar title while the other side is typing a text message. The normal title
     * returns once the typing list empties.
     */
    private final String TextTypingTitle = "typing...";
    private final String VoiceTypingTitle = "talking...";

    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    /**
     * Request code used only when opening the regular chat info screen. The result is passed on to
     * the fragment through onActivityResult.
     */
    private static final int REQUEST_SETTING = 32;

    /**
     * Value sent as the "flag" extra to the search screen.
     */
    private static final int SEARCH_TYPE_FLAG = 1;
    /**
     * Set when the launch URI carries isFromPush=true. The next back press that the fragment
     * consumes then opens the main screen, once, because the flag is cleared there.
     */
    private boolean isFromPush = false;
    private LoadingDialog mDialog;

    private String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Stays false until the first onResume, so checkFriendShip runs only on later resumes and not
     * on the first show.
     */
    private boolean initialize = false;
    /**
     * Null until enterFragment runs, which may be delayed by a reconnect or a 300 ms timer, so
     * every use checks it for null first.
     */
    private ConversationFragmentEx fragment;

    /**
     * Wallpaper record for mTargetId, or null when none is stored. Its colors also feed the
     * fragment URI and the add-friend banner.
     */
    private ChatBg chatBg;
    private String title;
    /**
     * Copied from chatBg.getIsDefault(). True selects black text and dark icons; false selects
     * white ones.
     */
    private boolean isDarkMode;
    private AccountViewModel viewModel;

    @BindView(R.id.iv_back)
    AppCompatImageButton ivBack;
    @BindView(R.id.iv_info)
    AppCompatImageButton ivInfo;
    @BindView(R.id.iv_call)
    AppCompatImageButton ivCall;
    @BindView(R.id.iv_search)
    AppCompatImageButton ivSearch;
    @BindView(R.id.tv_group_count)
    AppCompatTextView tvGroupCount;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.v_top_line)
    View topLine;
    @BindView(R.id.img_wallpaper)
    SimpleDraweeView imgWallpaper;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    @Override
    public void logic() {
        // Swaps the default input extension module for one chosen by whether the target is a
        // business channel, then fills in the group member count.
        managerPluginModules();
        setGroupCount();
    }

    private void setGroupCount() {
        if (mConversationType != null && mConversationType == Conversation.ConversationType.GROUP) {
            tvGroupCount.setVisibility(View.VISIBLE);
            AccountViewModel accountViewModel = new AccountViewModel(getActivity());
            accountViewModel.getGroupMembers(mTargetId, groupMemberEntities -> {
                // Caps the displayed count at 999. For example, 1200 members show "999" and 45
                // members show "45".
                int count = groupMemberEntities.size() <= 999 ? groupMemberEntities.size(): 999;
                tvGroupCount.setText(String.valueOf(count));
            });
        }
    }

    @Override
    public void initViewListener() {
        RxUtil.click(ivBack).subscribe(o -> onBackPressed());
        RxUtil.click(ivCall).subscribe(view -> callClicked());
        RxUtil.click(ivSearch).subscribe(view -> searchClicked());
        RxUtil.click(ivInfo).subscribe(view -> infoClicked());
        // The typing listener and group-name receiver registered by these two calls are global,
        // and onDestroy removes both.
        onTypingStatusListener();
        setGroupsInfoChangeListener();
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);
        mDialog = new LoadingDialog(this);
        initData();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes each result, including REQUEST_SETTING from the info screen, on to the embedded
        // fragment. Nothing is passed while the fragment is missing or not yet attached.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {

        // A true return means the fragment consumed the press. super is then skipped, so the
        // activity stays open unless a location-sharing prompt is needed or a push launch sends
        // the user to the main screen.
        if (fragment != null && fragment.onBackPressed()) {

            if (fragment.isLocationSharing()) {
                fragment.showQuitLocationSharingDialog(this);
            } else if (isFromPush) {
                isFromPush = false;
                enterMainActivity(false);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        RongCallKit.setGroupMemberProvider(null);

        // The typing listener is static in RongIMClient. Clearing it stops callbacks into this
        // destroyed activity.
        RongIMClient.setTypingStatusListener(null);
        // Removes the receiver added in setGroupsInfoChangeListener.
        BroadcastManager.getInstance(this).destroy("update_group_name");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initialize) {
            checkFriendShip();
        }
        initialize = true;
    }

    private void initData() {
        final Intent intent = getIntent();

        // Without a data URI nothing is parsed. Type and target stay null, no fragment is created,
        // and the toolbar keeps its layout defaults.
        if (intent == null || intent.getData() == null) {

            return;
        }

        mTargetId = intent.getData().getQueryParameter("targetId");
        // The last path segment names the type, so ".../conversation/private" gives PRIVATE. An
        // unknown segment makes valueOf throw. Locale.US keeps the upper-casing independent of the
        // device language.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        title = intent.getData().getQueryParameter("title");
        // Must run before isPushMessage, because enterFragment reads chatBg when it builds the
        // fragment URI.
        setWallpaper();
        setActionBarTitle(mConversationType, mTargetId);
        isPushMessage(intent);
    }


    private void searchClicked() {

        Intent intent = new Intent(this, SearchChattingDetailActivity.class);
        // Sends an empty query string and an empty message list along with the current
        // conversation.
        ArrayList<Parcelable> filterMessages = new ArrayList<>();
        String filterString = "";

        intent.putExtra("filterString", filterString);
        intent.putParcelableArrayListExtra("filterMessages", filterMessages);
        SealSearchConversationResult conversationResult = new SealSearchConversationResult();
        Conversation mCurrentConversation = new Conversation();
        mCurrentConversation.setTargetId(mTargetId);
        mCurrentConversation.setConversationType(mConversationType);
        conversationResult.setConversation(mCurrentConversation);

        // Falls back to the raw target id when the launch URI had no title.
        if (!TextUtils.isEmpty(title)) {
            conversationResult.setTitle(title);
        } else {
            conversationResult.setTitle(mTargetId);
        }
        intent.putExtra("searchConversationResult", conversationResult);
        intent.putExtra("flag", SEARCH_TYPE_FLAG);
        startActivity(intent);
    }

    private void callClicked() {
        // Call chooser with voice and video rows. Each row dismisses the dialog, logs an analytics
        // event, then starts the permission check for that call type.
        MaterialDialog dialog = new MaterialDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_call_choise_view, null);
        View lvVoice = view.findViewById(R.id.lv_voice);
        View lvVideo = view.findViewById(R.id.lv_video);

        lvVoice.setOnClickListener(v -> {
            dialog.dismiss();
            PayCommon.firebaseEventLogger(this, "AOS", "aos_chat_call_voice");
            startAudioCall();
        });

        lvVideo.setOnClickListener(v -> {
            dialog.dismiss();
            PayCommon.firebaseEventLogger(this, "AOS", "aos_chat_call_video");
            startVideoCall();
        });

        dialog.setContentView(view);
        // A fully transparent background, so only the inflated layout is visible.
        dialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void infoClicked() {
        // Public service accounts open the library's profile screen. Other types route by
        // business-channel status, and only the regular chat info screen is opened for a result.
        if (mConversationType == Conversation.ConversationType.PUBLIC_SERVICE ||
                mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            RongIM.getInstance().startPublicServiceProfile(this, mConversationType, mTargetId);
        } else {
            if (TextUtils.isEmpty(mTargetId)) return;
            if (RongIM.getInstance().isBusinessChannel(mTargetId)) {
                ARouter.getInstance().build("/App/business/BusinessChatInfoActivity")
                        .withSerializable("conversationType", mConversationType)
                        .withString("TargetId", mTargetId)
                        .navigation(this);
            } else {
                ARouter.getInstance().build("/App/chat/ChatInfoActivity")
                        .withSerializable("conversationType", mConversationType)
                        .withString("TargetId", mTargetId)
                        .navigation(this,REQUEST_SETTING);
            }
        }
    }

    private void setActionBarTitle(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null) {
            return;
        }

        // Private chats try the cached user name first, then the URI title, then the id. Groups
        // use the URI title or the id. Other types call the int overload, which resolves to
        // Activity.setTitle and not to the private String overload that writes tvTitle.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

            setPrivateActionBar(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {

            setGroupActionBar(targetId);
        } else {
            setTitle(R.string.de_actionbar_sub_defult);
        }
    }

    private void setPrivateActionBar(String targetId) {
        // The cached user info can be null. A later UserInfo event updates the title through
        // onEventMainThread.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null) {
            setTitle(userInfo.getName());
        } else {
            setTitle(!TextUtils.isEmpty(title) ? title : targetId);
        }
    }

    private void refreshPrivateActionBar(String title) {

        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Skips setText when the shown title already matches.
        if (!tvTitle.getText().toString().equals(title)) {
            setTitle(title);
        }
    }

    private void refreshGroupActionBar(String title) {

        if (TextUtils.isEmpty(title)) {
            return;
        }
        setTitle(title);
    }

    private void setGroupActionBar(String targetId) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(targetId);
        }
    }

    /**
     * The String overload is the only path to tvTitle, and the typing and refresh handlers all
     * route through it.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void setWallpaper() {
        chatBg = DBHelper.getChatBg(mTargetId);
        if (chatBg != null && !TextUtils.isEmpty(chatBg.getBgPath())) {
            if (chatBg.getBgPath().startsWith("color://")) {
                // Clears any previous image so the solid color is not hidden when switching away
                // from an image wallpaper.
                imgWallpaper.setImageResource(0);
                imgWallpaper.setBackgroundColor(Color.parseColor(chatBg.getBgPath().split("color://")[1]));
            } else if (chatBg.getBgPath().startsWith("asset://")) {
                imgWallpaper.setImageURI(Uri.parse(chatBg.getBgPath()));
            }else {
                StringBuffer buffer = new StringBuffer();
                if (!chatBg.getBgPath().startsWith("data:image/png;base64,")) {
                    buffer.append("data:image/png;base64,").append(chatBg.getBgPath());
                } else {
                    buffer.append(chatBg.getBgPath());
                }
                imgWallpaper.setImageURI(Uri.parse(buffer.toString()));
            }
            // These color strings go through Color.parseColor. A malformed value throws, and the
            // remaining styling is skipped.
            setStatusBarsColor(Color.parseColor(chatBg.getStatusBarColor()));
            toolbar.setBackgroundColor(Color.parseColor(chatBg.getToolBarColor()));
            topLine.setBackgroundColor(Color.parseColor(chatBg.getBottomLineColor()));
            isDarkMode = chatBg.getIsDefault();
            setToolBarStyle();

            // On a later wallpaper change the new colors are pushed to the live fragment. On the
            // first load the fragment does not exist yet, so it gets the colors through its URI
            // instead.
            if (fragment != null && fragment.isAdded()) {
                fragment.onChangeStyle(chatBg.getToolBarColor(), chatBg.getBottomLineColor());
            }
        }
    }

    private void setToolBarStyle() {

        tvGroupCount.setTextColor(isDarkMode ? Color.BLACK : Color.WHITE);
        tvTitle.setTextColor(isDarkMode ? Color.BLACK : Color.WHITE);
        ivBack.setImageResource(isDarkMode ? R.drawable.comm_ic_back_black : R.drawable.comm_ic_back_white);
        ivCall.setImageResource(isDarkMode ? R.drawable.ic_chat_call : R.drawable.ic_chat_call_w);
        ivInfo.setImageResource(isDarkMode ? R.drawable.ic_chat_info : R.drawable.ic_chat_info_w);
        // The call button is hidden for business channels and groups. Other conversation types
        // keep the layout's visibility.
        if (mConversationType != null) {
            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                if (RongIM.getInstance().isBusinessChannel(mTargetId)) {
                    ivCall.setVisibility(View.GONE);
                }else {
                    ivCall.setVisibility(View.VISIBLE);
                }
            } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                ivCall.setVisibility(View.GONE);
            }
        }
    }

    private void startAudioCall() {
        // The consumer receives the grant result for RECORD_AUDIO. A false result shows the
        // settings alert instead of starting the call.
        checkAppPermission(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granded) throws Exception {
                if (granded) {
                    RongCallKit.startSingleCall(ConversationActivity.this, mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                } else {
                    showPermissionAlert();
                }
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private void startVideoCall() {
        // A video call asks for both RECORD_AUDIO and CAMERA before starting.
        checkAppPermission(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granded) throws Exception {
                if (granded) {
                    RongCallKit.startSingleCall(ConversationActivity.this, mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                } else {
                    showPermissionAlert();
                }
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private void managerPluginModules() {
        // Looks for the first registered DefaultExtensionModule, matched with instanceof. If the
        // list is null or no such module is found, the registered modules stay unchanged.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {

                if (RongIM.getInstance().isBusinessChannel(mTargetId)) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                    RongExtensionManager.getInstance().registerExtensionModule(new BSExtensionModule());
                }else {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                    RongExtensionManager.getInstance().registerExtensionModule(new XGExtensionModule());
                }
            }
        }
    }

    private void isPushMessage(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        // The rong scheme with an isFromPush parameter takes the push branch. Any other URI only
        // checks the connection, waits 300 ms to reconnect if disconnected, and otherwise shows
        // the fragment at once.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {

            //push
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();

                }
                isFromPush = true;
                enterLoginActivity();


            } else {
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                    // Paths containing "conversation/system" are sent to the main screen with the
                    // systemconversation flag, and no fragment is created here.
                    if (intent.getData().getPath().contains("conversation/system")) {
                        enterMainActivity(true);
                    } else {
                        enterLoginActivity();
                    }
                } else {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        enterMainActivity(true);
                    } else {
                        enterFragment(mConversationType, mTargetId);
                    }
                }
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                // Delays the reconnect by 300 ms and delivers it on the main thread, after the
                // loading dialog is shown.
                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> enterLoginActivity());
            } else {

                enterFragment(mConversationType, mTargetId);

            }
        }
    }

    private void enterLoginActivity() {
        String token = null;
        if (UserInfoManager.getInstance().getUserLocalInfo() != null) {
            token = UserInfoManager.getInstance().getUserLocalInfo().getToken();
        }

        // An empty token or the literal "default" counts as no token and leads to the phone login
        // screen. Otherwise the client reconnects.
        if (!TextUtils.isEmpty(token) && !token.equals("default"))
            reconnect(token);
        else {
            ARouter.getInstance().build("/App/login/LoginPhoneActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    private void enterMainActivity(boolean isSystemConversation) {
        Intent intent = new Intent(this, GeneralActivity.class);
        if (isSystemConversation) {
            intent.putExtra("systemconversation", true);
        }
        startActivity(intent);
    }

    private void reconnect(String token) {
        // Each callback checks isFinishing first. A connect error still opens the fragment, while
        // only a rejected token sends the user to login.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "---onTokenIncorrect--");
                if (!isFinishing()) {
                    if (mDialog != null) mDialog.dismiss();
                    ARouter.getInstance().build("/App/login/LoginPhoneActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            }

            @Override
            public void onSuccess(String userId) {
                if (!isFinishing()) {
                    if (mDialog != null) mDialog.dismiss();
                    enterFragment(mConversationType, mTargetId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (!isFinishing()) {
                    if (mDialog != null) mDialog.dismiss();
                    enterFragment(mConversationType, mTargetId);
                }
            }
        });
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        // Creates a new fragment each call. The listener routes the fragment's add-friend and
        // channel-info taps back to this activity.
        fragment = new ConversationFragmentEx();

        fragment.setOnConversationListener(new ConversationFragment.OnConversationListener() {
            @Override
            public void onAddFriendClicked() {
                addAsFriendClicked();
            }

            @Override
            public void onChannelInfoClicked() {
                seeChannelInfo();
            }
        });


        // Uses the colors loaded by setWallpaper, when a wallpaper record exists.
        String bottomLineColor = chatBg != null ? chatBg.getBottomLineColor() : null;
        String toolBarColor = chatBg != null ? chatBg.getToolBarColor() : null;
        Uri uri;
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            String isFriend = isFriends(mTargetId) || RongIM.getInstance().isBusinessChannel(mTargetId) ? "YES" : "NO";
             Uri.Builder builder = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("isFriend", isFriend);
             if (chatBg != null) {
                 builder.appendQueryParameter("bgColor", toolBarColor)
                         .appendQueryParameter("lineColor",bottomLineColor);
             }
             uri = builder.appendQueryParameter("targetId", mTargetId).build();

        } else {
             // Non-private conversations always send isFriend=YES and no color parameters.
             uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                    .appendQueryParameter("isFriend", "YES")
                    .appendQueryParameter("targetId", mTargetId).build();
        }

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.conversation_content, fragment);
        // enterFragment can run from async callbacks after the state is saved. A plain commit
        // would throw IllegalStateException there, while this variant tolerates the lost state.
        transaction.commitAllowingStateLoss();

        // Business-channel info is sent only after the fragment transaction is committed.
        if (mConversationType == Conversation.ConversationType.PRIVATE && RongIM.getInstance().isBusinessChannel(mTargetId)) {
            sendBusinessChatInfo();
        }
    }

    /**
     * 正在输入的用户列表的监听器
     */
    private void onTypingStatusListener() {
        RongIMClient.setTypingStatusListener((type, targetId, typingUserIds) -> {
            // Ignores typing events for other conversations.
            if (type.equals(mConversationType) && targetId.equals(mTargetId)) {
                if (typingUserIds.size() > 0) {
                    // Only the first typing user's content type is checked, against the MessageTag
                    // values of TextMessage and VoiceMessage. Any other type leaves the title as
                    // it is.
                    String objectName = typingUserIds.iterator().next().getTypingContentType();
                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                    // The title changes are posted with runOnUiThread because they touch views.
                    if (textTag.value().equals(objectName)) runOnUiThread(() -> setTitle(TextTypingTitle));
                    else if (voiceTag.value().equals(objectName)) runOnUiThread(() -> setTitle(VoiceTypingTitle));
                } else {
                    // An empty typing set restores the normal title through the same rules
                    // setActionBarTitle uses at startup.
                    runOnUiThread(() -> setActionBarTitle(mConversationType, mTargetId));
                }
            }
        });
    }

    private void getGroupMembersForCall() {
        SealUserInfoManager.getInstance().getGroupMembers(mTargetId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                ArrayList<String> members = new ArrayList<>();
                if (groupMembers != null) {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember != null) {
                            members.add(groupMember.getUserId());
                        }
                    }
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
    }

    private void showPermissionAlert() {
        PermissionCheckUtil.showPermissionSettingAlert(this, null, 0, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWallPaper(EventInfo info) {
        // Reloads the wallpaper only when the event marks a change. That path also restyles the
        // toolbar and the live fragment.
        if (info.isChanged) {
            setWallpaper();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo refreshInfo) {
        if (refreshInfo != null) {
            String targetId = mTargetId;

            // Only an event for the current target id updates the title. An empty name is ignored
            // in refreshPrivateActionBar.
            if (targetId != null && targetId.equals(refreshInfo.getUserId())) {

                refreshPrivateActionBar(refreshInfo.getName());
            }
        }
    }


    private void setGroupsInfoChangeListener() {
        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects a "result" JSON array of exactly three elements whose second element is
                // the group name. For example, ["g1","Team","x"] shows "Team". Other sizes are
                // ignored, and parse or cast errors are caught and printed.
                if (intent == null) {
                    return;
                }

                String result = intent.getStringExtra("result");
                if (result == null) {
                    return;
                }

                try {
                    List list = JsonMananger.jsonToBean(result, List.class);
                    if (list.size() != 3) {
                        return;
                    }
                    String groupName = (String) list.get(1);

                    refreshGroupActionBar(groupName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideAddAsFriend() {
        if (fragment != null) {
            fragment.onHideAddAsFriend();
        }
    }
    private void addAsFriendClicked() {
        // The invitation text is a string resource filled with the current user's name.
        String message = getString(R.string.add_friend_message,UserInfoManager.getInstance().getUserName());
        viewModel.sendFriendInvitation(mTargetId, message, code -> {
            // The banner is hidden whatever code comes back. Only 200 or 400 go on to fetch the
            // friend's profile and store it locally.
            hideAddAsFriend();
            if (code.equals(200)||code.equals(400)){
                viewModel.getFriendInfoById(mTargetId, user ->{
                    GetFriendInfoByIDResponse.ResultEntity.UserEntity userEntity = user.getUser();
                    // The nickname is passed twice, and the timestamp is the current time in
                    // milliseconds.
                    Friend friend = new Friend(userEntity.getId(),userEntity.getNickname(),userEntity.getPortraitUri(),userEntity.getNickname(),
                            userEntity.getRegion(),userEntity.getPhone(),user.getStatus(),Long.valueOf(new Date().getTime()));
                    SealUserInfoManager.getInstance().addFriend(friend);
                });
            }
        });
    }

    private void seeChannelInfo(){
        if (mTargetId == null) {
            return;
        }
        CastKit.getInstance().showChannelInfo(mTargetId);
    }

    private boolean isFriends(String mTargetId) {
        // Non-private conversations always count as friends.
        if(mConversationType.equals(Conversation.ConversationType.PRIVATE)){
            return SealUserInfoManager.getInstance().isFriendsRelationship(mTargetId);
        }
        return true;
    }

    private void checkFriendShip() {
        // Business channels change nothing. Friends get the banner hidden. Non-friends see it only
        // when wallpaper colors exist and the fragment is attached.
        if(mConversationType.equals(Conversation.ConversationType.PRIVATE)) {

            if (RongIM.getInstance().isBusinessChannel(mTargetId)){

            }else if (isFriends(mTargetId)) {
                hideAddAsFriend();
            } else {
                if (chatBg != null && fragment != null && fragment.isAdded()) {
                    fragment.onShowAddAsFriend(chatBg.getToolBarColor(), chatBg.getBottomLineColor());
                }
            }
        }
    }

    private void sendBusinessChatInfo(){
        // Sends the target id, the current user's id and the IM auth id.
        CastKit.getInstance().sendBusinessChatInfo(mTargetId, UserInfoManager.getInstance().getId(), CommonUtils.getImAuthId());
    }
}
