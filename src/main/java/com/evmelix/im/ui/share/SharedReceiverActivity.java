/*
 * Takes plain text shared from another app and sends it as a text message to the friends and
 * conversations the user picks. logic reads EXTRA_TEXT into description and closes the screen for
 * missing text or text with a web link. It then makes sure the IM client is connected before
 * building two ContactListFragment tabs, one for friends and one for chats. Both fragments report
 * selection changes to one listener, which enables the share button while anything is picked. The
 * button sends one message per selected target and then leaves the screen.
 */
package com.evmelix.im.ui.share;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/share/SharedReceiverActivity")
public class SharedReceiverActivity extends BaseVMActivity {

  @BindView(R.id.title_bar) CommonTitleBar titleBar;
  @BindView(R.id.tab_share) TabLayout shareTab;
  @BindView(R.id.viewPager) ViewPager sharePager;
  @BindView(R.id.btn_share) Button btnShare;

  private ContactListFragment friendsFragment;
  private ContactListFragment chatsFragment;
  private String description;

  /**
   * Merges both tabs' selections on every toggle and enables the button only when the merged list
   * is non-empty.
   */
  private OnCheckedChangedListener onCheckedChangedListener = () -> btnShare.setEnabled(!getShareConversationList().isEmpty());

  @Override public void logic() {
    // finish does not stop this method, so checkConnect still runs after a rejected share.
    setIntentData();
    checkConnect();
  }

  @Override public void initViewListener() {
    titleBar.setListener((v, action, extra) -> {
      onBackPressed();
    });
    RxView.clicks(btnShare).subscribe(o -> {
      sendMessage();
    });
  }

  @Override public int initLayout() {
    return R.layout.activity_share_receiver;
  }

  @Override public void initChildView() {
    ButterKnife.bind(this);
    titleBar.getCenterTextView().setText(R.string.txt_share_message);
  }

  private void setIntentData() {
    if (getIntent() != null) {
      try {
        // With no extras, description stays null and the screen stays open.
        if (getIntent().getExtras() != null) {
          // A non-String EXTRA_TEXT, such as styled text, throws ClassCastException, which the
          // catch below turns into finish.
          String sharedText = (String) getIntent().getExtras().get(Intent.EXTRA_TEXT);

          if (sharedText == null) {
            NToast.shortToast(getActivity(), "not supported");
            finish();
          } else if (sharedText.toLowerCase().contains("http://") || sharedText.toLowerCase().contains("https://")) {
            NToast.shortToast(getActivity(), "not supported");
            finish();
          } else {
            description = sharedText;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        finish();
      }
    }
  }

  private void checkConnect() {
    // The pager is built only once connected; on failed connect or a bad token the dialog is
    // dismissed and the screen shows no tabs.
    if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
      initPager();
    } else {
      String token = UserInfoManager.getInstance().getToken();
      // With no stored token, no connection is tried and no tabs appear.
      if (!TextUtils.isEmpty(token)) {
        LoadDialog.show(getActivity());
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
          @Override public void onTokenIncorrect() {
            LoadDialog.dismiss(getActivity());
          }

          @Override public void onSuccess(String userId) {
            LoadDialog.dismiss(getActivity());
            initPager();
          }

          @Override public void onError(RongIMClient.ErrorCode errorCode) {
            LoadDialog.dismiss(getActivity());
          }
        });
      }
    }
  }

  private void initPager() {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    // Both fragments come from the same route and differ only in the shareType argument, which
    // each reads during injection.
    friendsFragment = (ContactListFragment) ARouter.getInstance().build("/App/share/ContactListFragment").withString("shareType", "friend").navigation();
    chatsFragment = (ContactListFragment) ARouter.getInstance().build("/App/share/ContactListFragment").withString("shareType", "chat").navigation();
    friendsFragment.setOnCheckedChangedListener(onCheckedChangedListener);
    chatsFragment.setOnCheckedChangedListener(onCheckedChangedListener);
    fragments.add(friendsFragment);
    fragments.add(chatsFragment);
    titles.add(getString(R.string.txt_share_friends));
    titles.add(getString(R.string.txt_share_chats));
    // Tab titles pair with fragments by index: friends first, then chats.
    SharedPagerAdapter pagerAdapter = new SharedPagerAdapter(getSupportFragmentManager(), fragments, titles);
    sharePager.setAdapter(pagerAdapter);
    shareTab.setupWithViewPager(sharePager);
  }

  /**
   * Before initPager both fragments are null and this returns an empty list.
   */
  private List<ShareConversation> getShareConversationList() {
    List<ShareConversation> shareConversations = new ArrayList<>();
    if (friendsFragment != null) {
      shareConversations.addAll(friendsFragment.getmSelectedConversation());
    }
    if (chatsFragment != null) {
      shareConversations.addAll(chatsFragment.getmSelectedConversation());
    }
    return shareConversations;
  }

  private void sendMessage() {
    List<ShareConversation> shareConversations = getShareConversationList();
    if (shareConversations != null && !shareConversations.isEmpty()) {
      for (ShareConversation item : shareConversations) {
        // Each target gets its own message object built from description.
        TextMessage msg = TextMessage.obtain(description);
        // Sender info is attached only when the IM context and its current user are both
        // available.
        UserInfo userInfo = RongContext.getInstance() != null ? RongContext.getInstance().getCurrentUserInfo() : null;
        if (userInfo != null) {
          msg.setUserInfo(userInfo);
        }
        // No push text or callbacks are passed, so this screen learns nothing about send results.
        RongIM.getInstance().sendMessage(Message.obtain(item.getTargetId(), item.getConversationType(), msg), null, null, (IRongCallback.ISendMessageCallback) null);
      }
    }

    // Leaves after sending, or at once when nothing is selected.
    onBackPressed();
  }
}
