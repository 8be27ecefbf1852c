package com.evmelix.im.ui.activity.vega;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.net.sip.SipRegistrationListener;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.utils.NetworkUtil;
import com.evmelix.emojikit.EmojiKit;
import com.evmelix.emojikit.event.EmojiRefreshEvent;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.event.HomeEvent;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.server.HomeWatcherReceiver;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.MemeLocationResponse;
import com.evmelix.im.server.response.memepay.PayLoginResponse;
import com.evmelix.im.server.response.memepay.PayRegisterResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.fragment.vega.MemePaySetupFragment;
import com.evmelix.im.ui.fragment.wallet.MemeWalletFragment;
import com.evmelix.im.ui.home.ConversationListFragmentEx;
import com.evmelix.im.ui.home.MineFragment;
import com.evmelix.im.ui.home.friend.MyFriendFragment;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.fab.FloatingActionButton;
import com.evmelix.im.utils.IncomingCallReciever;
import com.evmelix.im.utils.payment.MemeLocationService;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.MemeNotificationInterface;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.manager.IUnReadMessageObserver;
import com.evmelix.imkit.utils.BadgerUtils;
import com.evmelix.livekit.LiveKit;
import com.evmelix.livekit.fragment.LiveMainFragment;
import com.evmelix.livekit.model.Channel;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.fragment.ServicePageFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 홈화면 Activity
 */
@Route(path = "/App/home/GeneralActivity")
public class GeneralActivity extends BaseVMActivity implements ViewPager.OnPageChangeListener, IUnReadMessageObserver, LiveKit.ILiveStatusObserver {
    private final static int REGISTER_TO_PAY = 10;
    private final static int GET_MEME_CONTACT = 40;
    private final static int GET_CURRENT_LOCATION = 50;
    private final static int PAY_LOGIN = 100;
    private final static int REGISTER_DEVICE_INFO = 200;

    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.fab_chat)
    FloatingActionButton fabChat;
    @BindView(R.id.tv_new_friends)
    AppCompatTextView tvNewFriends;
    @BindView(R.id.tv_unread_count)
    AppCompatTextView tvUnreadCount;
    @BindView(R.id.tv_on_air)
    AppCompatTextView tvOnAir;
    @BindView(R.id.iv_tab_chat)
    AppCompatImageView ivTabChat;
    @BindView(R.id.iv_tab_friends)
    AppCompatImageView ivTabFriends;
    @BindView(R.id.iv_tab_live)
    AppCompatImageView ivTabLive;
    @BindView(R.id.iv_tab_pay)
    AppCompatImageView ivTabPay;
    @BindView(R.id.iv_tab_me)
    AppCompatImageView ivTabMe;
    @BindView(R.id.iv_tab_service)
    AppCompatImageView ivTabService;

    private List<Fragment> mFragment = new ArrayList<>();
    private MemeWalletFragment mPayFragment = null;
    private ConversationListFragmentEx mConversationListFragment = null;
    private MemePaySetupFragment mPayEnableFragment = null;
    private ServicePageFragment servicePageFragment = null;
    private UserLocalInfo userLocalInfo;
    public UserInfo userInfo;
    private AsyncTaskManager atm = AsyncTaskManager.getInstance(getActivity());
    protected SealAction action;
    private OnDataListener dataListener;

    private double longitude, latitude;
    private BigDecimal invite_bonus;
    public IncomingCallReciever incomingCallReciever;
    private MemeLocationService locationTrack;
    private SharedPreferences preferences;
    private List<UserModel> lstContacts;
    private String phonenumbers[] = {};
    private String names[] = {};
    private List<String> lstPhones;
    private String phone, name;
    public static Boolean toPay = false;

    public static SipManager manager = null;

    private SipProfile.Builder builder = null;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    private SipProfile localProfile;

    @Override
    public int initLayout() {
        return R.layout.activity_general;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 1);
        BaseActivity.changeStatusBarTxtColor(this);

        preferences = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
        // Without local user info the home screen is not set up at all; the EXIT broadcast is sent
        // and no view pager, observers or receivers are created.
        if (userLocalInfo == null) {
            BroadcastManager.getInstance(this).sendBroadcast("EXIT");
        } else {
            resetTabIcons();
            initMainViewPager();
            initData();
            registerHomeKeyReceiver(this);
            // Sets the active icon and theme for page 0 because onPageSelected is not fired for
            // the initial page.
            changeSelectedTabState(0);

            action = new SealAction(GeneralActivity.this);

            // Repeats a broadcast to HomeWatcherReceiver every 2000 ms of elapsed real time,
            // starting now, waking the device if needed; it keeps firing after this activity is
            // gone because nothing here cancels it.
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, HomeWatcherReceiver.class), 0);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 2000, pi);
        }
    }

    /**
     * 뷰리스너 초기화
     */
    @Override
    public void initViewListener() {
        mViewPager.setOnTouchListener((v, event) -> false);
    }


    private void checkLocation() {
        locationTrack = new MemeLocationService(GeneralActivity.this);
        // The permission request is asynchronous; the location read below runs before the user
        // answers.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
            // Only positive coordinates are sent, so any position west of Greenwich or south of
            // the equator never triggers the location request.
            if (longitude > 0 && latitude > 0) {
                atm.request(GET_CURRENT_LOCATION, dataListener);
            }
        } else {
            locationTrack.showSettingsAlert();
        }
    }

    /**
     * 로직 처리
     */
    @Override
    public void logic() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        fabChat.show(false);
        MMKVUtils.getInstance().putLong("timestamp", System.currentTimeMillis());
        showBatteryDialog();
        showGuideView();
        if (NetworkUtil.isNetworkAvailable(this)) {
            EmojiKit.getInstance().getEmojiList();
            // Simulates a tap so the pay tab's pin check and request flow run at startup, which
            // leaves the wallet or setup page selected rather than chats.
            findViewById(R.id.ll_tab_pay).callOnClick(); // open the pay tab
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the checks below and onResume, see the
        // new intent instead of the launch intent.
        setIntent(intent);
        if (getIntent().getExtras() != null) {
            // Each extra is checked in turn and a later true flag overrides an earlier one, so
            // isShowMe (page 4) wins over all others, then friend_reqeust (1), then
            // systemconversation (2), then isShowPay (3).
            if (getIntent().getExtras().containsKey("isShowPay") && getIntent().getExtras().getBoolean("isShowPay")) {
                mViewPager.setCurrentItem(3, false);
            }
            if (getIntent().getExtras().containsKey("systemconversation") && getIntent().getExtras().getBoolean("systemconversation")) {
                mViewPager.setCurrentItem(2, false);
            }
            if (getIntent().getExtras().containsKey("friend_reqeust") && getIntent().getExtras().getBoolean("friend_reqeust")) {
                mViewPager.setCurrentItem(1, false);
            }
            if (getIntent().getExtras().containsKey("isShowMe") && getIntent().getExtras().getBoolean("isShowMe")) {
                mViewPager.setCurrentItem(4, false);
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initMainViewPager() {
        Fragment conversationList = initConversationList();
        Fragment payView = initPayView();
        Fragment liveList = initLiveList();
        Fragment setupPayEnableView = initPayEnable();
        Fragment servicePageView = initServicePage();
        // Page order is the index contract used everywhere else: 0 chats, 1 friends, 2 live, 3
        // wallet, 4 me, 5 pay setup, 6 service. Reordering these adds breaks setCurrentItem calls
        // in onViewClicked, onNewIntent, onResume, the HomeEvent handler and the switch in
        // changeSelectedTabState.
        mFragment.add(conversationList);
        // The friends page is built by route and receives this activity's launch extras, so extras
        // present at creation reach that fragment too.
        mFragment.add((MyFriendFragment) ARouter.getInstance().build("/App/home/MyFriendFragment").with(getIntent().getExtras()).navigation());
        mFragment.add(liveList);
        mFragment.add(payView);
        mFragment.add(new MineFragment());
        mFragment.add(setupPayEnableView);
        mFragment.add(servicePageView);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // With seven pages and a limit of 5, every page stays within range of the current one
        // except at the extremes, so most fragments keep their views while tabs switch.
        mViewPager.setOffscreenPageLimit(5);
        // Page 0 is selected by default; the adapter does not call onPageSelected for it, which is
        // why initChildView calls changeSelectedTabState(0) itself.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        resetTabIcons();
        changeSelectedTabState(position);
        changeComposeBtnIcon(position);
    }

    /**
     * The compose button is visible only on the chat page.
     */
    private void changeComposeBtnIcon(int position) {
        if (position == 0) {
            fabChat.show(false);
        } else {
            fabChat.hide(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        TextView textView = findViewById(R.id.network_msg);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down_from_top);
        textView.setAnimation(anim);

    }

    protected void initData() {
        /**
         * 未读消息与 未读好友请求
         */
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);
        getConversationPush();
        getPushMessage();

    }

    private void getConversationPush() {
        // Both push extras must be present; the conversation type string must match an enum name
        // or valueOf throws.
        if (getIntent() == null || !getIntent().hasExtra("PUSH_CONVERSATIONTYPE") ||
                !getIntent().hasExtra("PUSH_TARGETID")) {
            return;
        }
        final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
        final String targetId = getIntent().getStringExtra("PUSH_TARGETID");
        RongIM.getInstance()
                .getConversation(Conversation.ConversationType.valueOf(conversationType), targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation != null) {
                            // A friend request notification opens the friend request screen
                            // instead of the conversation.
                            if (conversation.getLatestMessage() instanceof ContactNotificationMessage) {
                                startActivity(new Intent(GeneralActivity.this, SendFriedReq.class));
                            } else {
                                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                                        .appendPath("conversation").appendPath(conversationType)
                                        .appendQueryParameter("targetId", targetId).build();
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    private void getPushMessage() {
        Intent intent = getIntent();
        // Only rong scheme links whose path contains push_message trigger login or a reconnect.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getPath().contains("push_message")) {
                String token = UserInfoManager.getInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    ARouter.getInstance().build("/App/login/LoginPhoneActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                } else if (!RongIM.getInstance().getCurrentConnectionStatus().equals(
                        RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                        }

                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
                }
            }
        }
    }

    /**
     * reset all tab icons to the inactive state
     */
    private void resetTabIcons() {
        ivTabChat.setImageResource(R.drawable.ic_chat_inactive);
        ivTabFriends.setImageResource(R.drawable.ic_friends_inactive);
        ivTabLive.setImageResource(R.drawable.ic_live_inactive);
        ivTabPay.setImageResource(R.drawable.ic_pay);
        ivTabMe.setImageResource(R.drawable.ic_me);
        ivTabService.setImageResource(R.drawable.ic_shop);
        getResources().getString(R.color.vega_tab_inactive_color);

    }

    /**
     * change selected tab status
     *
     * @param position current position in mainViewPager
     */
    public void changeSelectedTabState(int position) {
        // Positions outside 0 to 6 change nothing.
        switch (position) {
            // setTheme here is called after the content view exists, so it mainly affects views
            // inflated afterwards; the status bar helpers apply the visible change immediately.
            case 0:
                ivTabChat.setImageResource(R.drawable.ic_chat_active);
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gochat");
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.vega_blue_color), 1);
                MISC.changeStatusBarThemeLight(this);
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                break;
            case 1:
                ivTabFriends.setImageResource(R.drawable.ic_friends_active);
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_friends");
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gochat");
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.vega_blue_color), 1);
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                MISC.changeStatusBarThemeLight(this);
                break;
            case 2:
                ivTabLive.setImageResource(R.drawable.ic_live_active);
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_golivequiz");
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                MISC.changeStatusBarThemeLight(this);
                break;
            case 3:
                ivTabPay.setImageResource(R.drawable.ic_pay_active);
                PayCommon.firebaseEventLogger(this, "AOS", "aos_gowallet");
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gochat");
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                MISC.changeStatusBarThemeLight(this);
                break;
            case 4:
                ivTabMe.setImageResource(R.drawable.ic_me_active);
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gome");
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gochat");
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                MISC.changeStatusBarThemeLight(this);
                break;
            // Page 5 is the pay setup page and lights the same pay icon as the wallet, so both
            // appear under one tab; no analytics event is logged for it.
            case 5:
                ivTabPay.setImageResource(R.drawable.ic_pay_active);
                this.setTheme(R.style.MemeChatThemeWithSystemBar);
                MISC.changeStatusBarLimitfull(this);
                MISC.changeStatusBarThemeLight(this);
                break;
            // Case 6 has no break and falls into default, which only breaks; status bar theme
            // calls made by the other cases are not repeated here.
            case 6:
                ivTabService.setImageResource(R.drawable.ic_service_active);
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gochat");
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar), 1);
            default:
                break;
        }
    }

    /**
     * Sets or clears the given window flag bits, leaving all other flags unchanged.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * @return Pay Fragment
     */
    private Fragment initPayView() {
        if (mPayFragment == null) {
            mPayFragment = new MemeWalletFragment();
        }
        return mPayFragment;
    }

    /**
     * @return Pay setup Fragment
     */
    private Fragment initPayEnable() {
        if (mPayEnableFragment == null) {
            mPayEnableFragment = new MemePaySetupFragment();
        }
        return mPayEnableFragment;
    }

    /**
     * @return Service page fragment
     */
    private Fragment initServicePage() {
        if (servicePageFragment == null) {
            servicePageFragment = new ServicePageFragment();
        }
        return servicePageFragment;
    }

    /**
     * @return LiveList Fragment
     */
    private Fragment initLiveList() {
        if (userLocalInfo != null) {
            CastKit.getInstance().connect(userLocalInfo.getRongUid());
        }
        LiveKit.getInstance().setiLiveStatusObserver(this);
        return (LiveMainFragment) ARouter.getInstance().build("/Live/ListFragment").withString("userId",
                userLocalInfo != null ? userLocalInfo.getRongUid() : "").navigation();
    }

    /**
     * @return Conversation Fragment
     */
    private Fragment initConversationList() {
        if (mConversationListFragment == null) {
            mConversationListFragment = new ConversationListFragmentEx();
        }
        return mConversationListFragment;
    }

    @Override
    public void onCountChanged(int count) {
        // Counts above 999 are shown as 999+, while the launcher badge receives the exact count.
        if (count > 0) {
            tvUnreadCount.setVisibility(View.VISIBLE);
            setUnReadViewLayoutParams(tvUnreadCount, count);
            String unRead = String.valueOf(count);
            if (count > 999)
                unRead = "999+";
            tvUnreadCount.setText(unRead);
            ShortcutBadger.applyCount(this, count);
        }
        // A zero count hides the badge and also clears every app notification; negative counts
        // change only the BadgerUtils badge.
        if (count == 0) {
            tvUnreadCount.setVisibility(View.GONE);
            ShortcutBadger.removeCount(getActivity());
            MemeNotificationInterface.removeAllNotification(getActivity());
        }

        BadgerUtils.applyCount(getActivity(), count);
    }

    /**
     * @param unReadView  tv_unread_count;
     * @param unReadCount message unread count.
     */
    protected void setUnReadViewLayoutParams(View unReadView, int unReadCount) {
        ViewGroup.LayoutParams layoutParams = unReadView.getLayoutParams();
        // Below 100 the badge is a fixed 16 dp circle for one or two digits; from 100 it wraps its
        // text with 4 dp side padding.
        if (unReadCount < 100) {
            layoutParams.width = SizeUtils.dp2px(16);
            unReadView.setPadding(0, 0, 0, 0);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int padding = SizeUtils.dp2px(4);
            unReadView.setPadding(padding, 0, padding, 0);
        }
        unReadView.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.fab_chat, R.id.ll_tab_chat, R.id.ll_tab_friends, R.id.ll_tab_me, R.id.ll_tab_pay, R.id.ll_tab_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_chat:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.ll_tab_friends:
                mViewPager.setCurrentItem(1, false);
                break;
            // Without a stored pin code the pay setup page (5) is shown instead of the wallet (3);
            // only the wallet path also starts the contact sync request.
            case R.id.ll_tab_pay:
                // An absent pin code reads as the empty string, which is treated the same as an
                // empty stored value.
                String pin_code = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("pincode", "");
                if (pin_code.equals("")){
                    mViewPager.setCurrentItem(5, false);
                    // These requests use dataListener, which is only assigned once a PAY_LOGIN
                    // request runs in the background; before that they run with a null listener.
                    atm.request(REGISTER_DEVICE_INFO, dataListener);
                }else {
                    mViewPager.setCurrentItem(3, false);
                    atm.request(GET_MEME_CONTACT, dataListener);
                    atm.request(REGISTER_DEVICE_INFO, dataListener);
                }

                break;
            // The chat button opens friend selection in create-chat mode; it is shown only on page
            // 0.
            case R.id.fab_chat:
                ARouter.getInstance().build("/App/friend/SelectFriendsActivity").withBoolean("createChat", true).navigation();
                break;
            case R.id.ll_tab_me:
                mViewPager.setCurrentItem(4, false);
                break;
            // The service case has no break and falls through to default, which only breaks, so
            // the behavior is the same.
            case R.id.ll_tab_service:
                mViewPager.setCurrentItem(6, false);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        initializeManager();

        // register incoming call broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.SipDemo.INCOMING_CALL");

        // A new receiver is created and registered on every resume, replacing the reference kept
        // by registerHomeKeyReceiver; onDestroy unregisters only the last one held in the field.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // The receiver reads the SIP manager through a static setter, so initializeManager must
        // run first or it receives null.
        HomeWatcherReceiver.setManager(manager);
        this.registerReceiver(mHomeKeyReceiver, filter);
        // Overwrites any payment extra carried by the intent with 0. getExtras returns a copy, so
        // the second put has no effect on the intent.
        getIntent().putExtra("payment", 0);
        getIntent().getExtras().putInt("payment", 0);
        // Starts a pay login on every resume; its result stores fresh access and refresh tokens or
        // triggers registration.
        loginTokenSaveToPay();
        // toPay is a static flag other screens can set to land on the wallet page on the next
        // resume; it is cleared here so it applies once.
        if (getToPay()) {
            mViewPager.setCurrentItem(3, false);
            setToPay(false);
        }
        // Cleared again unconditionally so a stale flag never survives this resume.
        setToPay(false);
        super.onResume();
        checkIMConnect();
    }

    /**
     * Creates the SIP manager if it does not exist yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void initializeManager() {
        // manager is static, so one SipManager is shared by every instance of this activity for
        // the life of the process.
        if (manager == null) {
            manager = SipManager.newInstance(this);
        }
    }

    /**
     * 보이스톡을 위한 초기 세팅
     */
    private void initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (manager == null) {
                return;
            }
            // voice call profile
            try {
                try {
                    builder = new SipProfile.Builder("1001", "sip.example");
                    builder.setPassword("SIP_PASSWORD");
                    builder.setProtocol("UDP");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ButterKnife.bind(this);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_SIP}, 0);
                }

                Intent i = new Intent();
                i.setAction("android.SipDemo.INCOMING_CALL");
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, Intent.FILL_IN_DATA);

                if (manager.isOpened(localProfile.getUriString())) {
                    manager.setRegistrationListener(localProfile.getUriString(), new SipRegistrationListener() {
                        public void onRegistering(String localProfileUri) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }

                        public void onRegistrationDone(String localProfileUri, long expiryTime) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }

                        public void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    });

                }
            } catch (android.net.ParseException e) {
            } catch (SipException e) {
            }
        }
    }


    /**
     * 세션 초기화
     */
    @Override
    protected void onDestroy() {
        // Removes the unread observer added in initData so the IM kit keeps no reference to a
        // destroyed activity.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        if (mHomeKeyReceiver != null)
            unregisterReceiver(mHomeKeyReceiver);
        if (locationTrack != null)
            locationTrack.stopListener();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        mViewPager.setCurrentItem(2, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmojiRefreshEvent event) {
        if (NetworkUtil.isNetworkAvailable(this))
            EmojiKit.getInstance().getEmojiList();
    }


    /**
     * @param context Home watch register
     */

    private void registerHomeKeyReceiver(Context context) {
        // Registers only once per field value; this receiver listens for system dialog closing,
        // such as the home key.
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            try {
                context.registerReceiver(mHomeKeyReceiver, homeFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reconnects IM with the saved token when not connected.
     */
    private void checkIMConnect() {

        // Reconnects only when not already connected and a token is stored.
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            String token = UserInfoManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());
            }
        }
    }

    /**
     * Returns the height of the soft navigation bar, or 0 if there is none.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {

        // Returns real height minus usable height, for example 2340 minus 2214 gives 126 pixels of
        // navigation bar; on API below 17 the real size cannot be read and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Asks the user to exclude the app from battery optimizations.
     */
    private void showBatteryDialog() {
        // The dialog shows on each launch until the user picks don't ask, or the app is already
        // exempt; the flag defaults to true.
        boolean batteryCheck =  MMKVUtils.getInstance().getBoolean("batteryCheck",true);
        if (!isFinishing() && batteryCheck) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Battery optimization exemption exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pm.isIgnoringBatteryOptimizations(packageName)) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.txt_battery_msg)
                        .setPositiveButton(R.string.common_ok, (dialog, which) -> showBatteryPermission())
                        .setNegativeButton(R.string.common_dont_ask, (dialog, which) -> MMKVUtils.getInstance().putBoolean("batteryCheck",false))
                        .show();
            }
        }

    }

    /**
     * Opens the system request to ignore battery optimizations.
     */
    private void showBatteryPermission() {
        if (!isFinishing()) {
            try {
                String packageName = getPackageName();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loginTokenSaveToPay() {
        try {
            AsyncTaskManager.getInstance(getActivity()).request(PAY_LOGIN, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    SharedPreferences preferences = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                    PayAction payAction = new PayAction(getApplicationContext());
                    switch (requestCode) {
                        case PAY_LOGIN:
                            // Keeps this listener as the shared dataListener so the tab and
                            // location requests reuse the same dispatch.
                            dataListener = this;
                            // Needs userLocalInfo to be non null, which holds only when
                            // initChildView took its normal branch.
                            return payAction.memePayLogin(userLocalInfo.getPhone());
                        case REGISTER_TO_PAY:
                            return payAction.memePayRegister(userLocalInfo.getPhone(), userLocalInfo.getRegion());
                        // No return after the friendship sync, so execution falls through into
                        // GET_CURRENT_LOCATION and its result is what onSuccess receives for
                        // GET_MEME_CONTACT.
                        case GET_MEME_CONTACT:
                            // readContactList fills the phonenumbers and names fields that
                            // syncFriendShip reads next, so the order matters.
                            readContactList();
                            action.syncFriendShip(phonenumbers, names);
                        case GET_CURRENT_LOCATION:
                            // An absent access token is sent as the empty string.
                            return payAction.currentLocation(preferences.getString("ACCESS_TOKEN", ""), longitude, latitude);
                        case REGISTER_DEVICE_INFO:
                            String deviceDevice = Build.DEVICE;
                            String deviceModel = Build.MODEL;
                            String deviceVersion = Build.VERSION.RELEASE;
                            String deviceBrand = Build.BRAND;
                            int apiVersion = Build.VERSION.SDK_INT;
                            // Without phone state permission the device is not registered and the
                            // result is null.
                            if (ActivityCompat.checkSelfPermission(GeneralActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return null;
                            }
                            TelephonyManager telephonyManager;
                            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            String deviceId = telephonyManager.getDeviceId();
                            return payAction.registerPhoneInfo(preferences.getString("ACCESS_TOKEN", ""), apiVersion, deviceModel, deviceVersion, deviceId, deviceDevice, deviceBrand);

                    }
                    return null;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    SharedPreferences.Editor editor = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    PayRegisterResponse registerResponse;
                    switch (requestCode) {
                        case PAY_LOGIN:
                            PayLoginResponse payLoginResponse = (PayLoginResponse) result;
                            // A null access token means no pay account yet, so registration is
                            // requested; on success it chains device registration.
                            if (payLoginResponse.getAccess_token() == null) {
                                AsyncTaskManager.getInstance(getActivity()).request(REGISTER_TO_PAY, this);
                            } else {
                                // One commit clears the old tokens and writes the new ones, so a
                                // screen asking the pay server meanwhile never reads none.
                                editor.remove("ACCESS_TOKEN");
                                editor.remove("REFRESH_TOKEN");
                                editor.putString("ACCESS_TOKEN", payLoginResponse.getAccess_token());
                                editor.putString("REFRESH_TOKEN", payLoginResponse.getRefresh_token());
                                editor.commit();
                            }
                            break;
                        case REGISTER_TO_PAY:

                            registerResponse = (PayRegisterResponse) result;
                            // Device registration is requested whatever status registration
                            // returned.
                            AsyncTaskManager.getInstance(getActivity()).request(REGISTER_DEVICE_INFO, this);
                            if (registerResponse.getStatus() == 200) {
                            } else {
                            }
                            break;

                        case REGISTER_DEVICE_INFO:
                            break;
                        case GET_CURRENT_LOCATION:
                            MemeLocationResponse response = (MemeLocationResponse) result;
                            // A null location response is shown as status 124.
                            if (response != null) {
                                showSettingsAlert(response.getStatus(), response);
                            } else {
                                showSettingsAlert(124, response);
                            }
                            break;
                        case GET_MEME_CONTACT:
                            break;
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 121 shows the out-of-range layout with radius, place name and an optional image; any
     * other status uses the general layout, where 122, 123, 124 and 200 set an icon and title and
     * other codes leave them as laid out.
     */
    public void showSettingsAlert(int status, MemeLocationResponse response) {
        final Dialog alertDialog = new Dialog(this);
        if (status == 121) {  //out  of range
            alertDialog.setContentView(R.layout.item_gps_out_range);
            TextView title = alertDialog.findViewById(R.id.gps_dialog_title);
            // Requires a non null response with distance data when status is 121.
            title.setText(getResources().getString(R.string.pay_outrange_title_start) + " " + response.getDistance().getRadius() + " " + getResources().getString(R.string.pay_outrange_title_end));
            title.setTypeface(Typeface.DEFAULT_BOLD);
            TextView desc = alertDialog.findViewById(R.id.gps_desription);
            desc.setText(response.getDistance().getLocation_name());
            ImageView imageView = alertDialog.findViewById(R.id.shake_position);
            // An empty image URL hides the image rather than loading nothing.
            if (response.getDistance().getUrl().equals("")) {
                imageView.setVisibility(View.GONE);
            } else {
                Glide.with(this)
                        .load(response.getDistance().getUrl())
                        .into(imageView);
            }
        } else {
            alertDialog.setContentView(R.layout.item_gps_dialog);
            TextView icon = alertDialog.findViewById(R.id.location_icon);
            TextView title = alertDialog.findViewById(R.id.gps_dialog_title);
            TextView desc = alertDialog.findViewById(R.id.gps_desription);
            if (response != null) {
                desc.setText(response.getDistance().getLocation_name());
            }
            // The place name is set but the description view is always hidden in this layout.
            desc.setVisibility(View.GONE);

            icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));
            title.setTypeface(Typeface.DEFAULT_BOLD);

            if (status == 122) {
                icon.setText(getString(R.string.fa_exclamation_circle));
                icon.setTextColor(getResources().getColor(R.color.color_ff9292));
                title.setText("No location");
            } else if (status == 123) {
                icon.setText(getString(R.string.fa_exclamation_circle));
                icon.setTextColor(getResources().getColor(R.color.color_ff9292));
                title.setText(getString(R.string.pay_internal_error_msg));
            } else if (status == 124) {
                icon.setText(getString(R.string.fa_times_circle));
                icon.setTextColor(getResources().getColor(R.color.color_ff9292));
                title.setText(getString(R.string.pay_already_charged_msg));

            } else if (status == 200) {
                icon.setText(getString(R.string.fa_check_circle));
                icon.setTextColor(getResources().getColor(R.color.vega_master_color));
                // Status 200 requires a response with distance data to read the amount.
                title.setText(getString(R.string.pay_charged_msg_start) + " " + response.getDistance().getAmount() + " " + getString(R.string.pay_charged_msg_end));
            }
            alertDialog.findViewById(R.id.buttonarea).setVisibility(View.GONE);
        }
        // Both layouts must contain okbuttonarea, which simply closes the dialog.
        LinearLayout okButton = alertDialog.findViewById(R.id.okbuttonarea);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        okButton.setVisibility(View.VISIBLE);
        alertDialog.show();

    }

    /**
     * Rebuilds the contact list from every phone row, so a person with several numbers appears
     * once per number, with the matching name at the same index in both arrays.
     */
    private void readContactList() {
        lstContacts = new ArrayList<>();
        lstPhones = new ArrayList<>();
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Cursor object with all phone contacts in the devices
        Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        // Adding all contacts in the devices to the List
        while (phones.moveToNext()) {
            int phoneNumberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = phones.getString(phoneNumberIndex);
            lstPhones.add(phones.getString(phoneNumberIndex));

            lstContacts.add(new UserModel(name, phone, "0", null, null, 0));

        }
        phones.close();

        // The two arrays are the same length and index aligned with lstContacts; an empty address
        // book yields two empty arrays.
        phonenumbers = new String[lstContacts.size()];
        // A local array shadows the field and is assigned to it only after it is filled.
        String names[] = new String[lstContacts.size()];
        for (int j = 0; j < lstContacts.size(); j++) {
            phonenumbers[j] = lstContacts.get(j).getPhone();
            names[j] = lstContacts.get(j).getNickname();
        }
        this.names = names;
    }

    public void showGuideView() {
        NewbieGuide.with(this)
                .setLabel("home")//设置引导层标示区分多个引导层，必传！否则报错
                .alwaysShow(false)//总是显示，调试时可以打开
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(fabChat, HighLight.Shape.CIRCLE, 2)
                        .setLayoutRes(R.layout.include_layer_tap_button)
                        .setOnLayoutInflatedListener(view -> {
                            AppCompatTextView tvTips = view.findViewById(R.id.tv_tips);
                            tvTips.setText(R.string.txt_cover_tap_chat);
                        })
                )
                .show();
    }

    public static Boolean getToPay() {
        return toPay;
    }

    public static void setToPay(Boolean toPay) {
        GeneralActivity.toPay = toPay;

    }

    public interface OnItemClickListener {
        void onClick(Channel channel);
    }

    public BottomSheetDialog getHiPayCardView() {
        return hiPayCardView;
    }

    public void setHiPayCardView(BottomSheetDialog hiPayCardView) {
        this.hiPayCardView = hiPayCardView;
    }

    public static List<HiPayCard> cardList;
    public BottomSheetDialog hiPayCardView;

    @Override
    public void onStatusChanged(final boolean status) {

    }
}
