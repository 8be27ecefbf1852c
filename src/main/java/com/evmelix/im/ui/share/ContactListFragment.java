/*
 * Shows a checkable list of share targets and keeps the user's picks in mSelectedConversation. The
 * injected shareType chooses the list: the friend list, or recent private and group conversations.
 * onCreateView binds views and injects shareType, onViewCreated creates the view model, and
 * lazyLoadData then sets the title, builds the adapter and loads rows. Each checkbox tap toggles
 * its item in the selection list, tells the registered listener and redraws that row, so the host
 * reads getmSelectedConversation to gather the picks.
 */
package com.evmelix.im.ui.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/share/ContactListFragment")
public class ContactListFragment extends BaseVMFragment {

  @BindView(R.id.rv_conversation) RecyclerView rvContact;
  @BindView(R.id.ll_title) LinearLayout llTitle;
  @BindView(R.id.tv_title) AppCompatTextView tvTitle;
  /**
   * Compared with "friend" without a null check, so injection must set it before lazyLoadData.
   */
  @Autowired(name = "shareType") String shareType;

  private AccountViewModel viewModel;
  BaseQuickAdapter contactAdapter;
  Unbinder unbinder;
  private OnCheckedChangedListener onCheckedChangedListener;
  /**
   * Selection survives data reloads; contains and remove match items through ShareConversation's
   * equals.
   */
  private List<ShareConversation> mSelectedConversation = new ArrayList<>();

  public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
    this.onCheckedChangedListener = onCheckedChangedListener;
  }

  /**
   * Returns the live list rather than a copy, so the caller sees later toggles.
   */
  public List<ShareConversation> getmSelectedConversation() {
    return mSelectedConversation;
  }

  /**
   * Needs the bound views, shareType and the view model from the create callbacks, and
   * loadingFriends needs the adapter that initViews builds, so this order matters.
   */
  @Override protected void lazyLoadData() {
    setFriendCount(0);
    initViews();
    loadingFriends();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    ARouter.getInstance().inject(this);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewModel = new AccountViewModel(this);
    initViewModel(viewModel);
  }

  @Override protected int initFragmentLayout() {
    return R.layout.fragment_share_conversation;
  }

  private void initViews() {
    rvContact.setLayoutManager(new LinearLayoutManager(getContext()));
    contactAdapter = new BaseQuickAdapter<ShareConversation, BaseViewHolder>(R.layout.item_share_conversation_view, new ArrayList<>()) {
      @Override protected void convert(BaseViewHolder helper, ShareConversation item) {
        SimpleDraweeView iv_photo = helper.getView(R.id.iv_photo);
        iv_photo.setImageURI(item.getPortraitUri());
        // Friend rows show only the name; every other row shows the name plus the last message.
        if (item.getShareType().equals("friend")) {
          helper.getView(R.id.tv_friend_name).setVisibility(View.VISIBLE);
          helper.getView(R.id.ll_chat_content).setVisibility(View.GONE);
          helper.setText(R.id.tv_friend_name, item.getName());
        } else {
          helper.getView(R.id.ll_chat_content).setVisibility(View.VISIBLE);
          helper.getView(R.id.tv_friend_name).setVisibility(View.GONE);
          helper.setText(R.id.tv_chat_name, item.getName());
          helper.setText(R.id.tv_chat_message, item.getLastMessage());
        }
        AppCompatCheckBox cbSelect = helper.getView(R.id.cb_select);
        // Each bind takes the checkbox state from the selection list, so a recycled row doesn't
        // keep the check of the item it showed before.
        cbSelect.setChecked(mSelectedConversation.contains(item));
        // Routes checkbox taps to the child-click listener below, which owns the selection state.
        helper.addOnClickListener(R.id.cb_select);
      }
    };
    // Example: tapping an unselected row adds it (size 0 to 1), fires the listener, then
    // notifyItemChanged rebinds the row so the checkbox matches the list.
    contactAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      ShareConversation conversation = (ShareConversation) adapter.getItem(position);
      if (mSelectedConversation.contains(conversation)) {
        mSelectedConversation.remove(conversation);
      } else {
        mSelectedConversation.add(conversation);
      }

      if (onCheckedChangedListener != null) {
        onCheckedChangedListener.onCheckedChanged();
      }

      adapter.notifyItemChanged(position);
    });
    rvContact.setAdapter(contactAdapter);
  }

  private void loadingFriends() {
    // Any value other than "friend", such as "chat", loads conversations.
    if (shareType.equals("friend")) {
      loadingFriendList();
    } else {
      loadingChatList();
    }
  }

  private void loadingFriendList() {
    viewModel.getFriends(friends -> {
      // Stops touching views once the host is finishing.
      if (!isFinishing()) {
        // A null list counts as zero. The count
        // also includes the current user, who is filtered out of the list.
        setFriendCount(friends == null ? 0 : friends.size());
        if (friends != null && !friends.isEmpty()) {
          List<ShareConversation> shareConversations = new ArrayList<>();
          for (Friend user : friends) {
            // Skip the current user
            if (!user.getUserId().equals(UserInfoManager.getInstance().getId())) {
              shareConversations.add(new ShareConversation(
                  shareType,
                  Conversation.ConversationType.PRIVATE,
                  null,
                  user.getUserId(),
                  user.getPortraitUri(),
                  user.getName()));
            }
          }

          // A null or empty result never reaches this line, so the adapter keeps whatever it
          // showed before.
          contactAdapter.setNewData(shareConversations);
        }
      }
    });
  }

  private void loadingChatList() {
    Conversation.ConversationType[] type = new Conversation.ConversationType[] { Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP };
    // When not connected nothing is requested and the list stays empty.
    if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
      RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override public void onSuccess(List<Conversation> conversations) {
          if (!isFinishing()) {
            if (conversations != null && !conversations.isEmpty()) {
              List<ShareConversation> shareConversations = new ArrayList<>();
              for (Conversation item : conversations) {
                // Targets reported as business channels are left out of the share list.
                if (!RongIM.getInstance().isBusinessChannel(item.getTargetId())) {
                  // The title comes from the template registered for the conversation type's name,
                  // looked up by target id.
                  String title = RongContext.getInstance().getConversationTemplate(item.getConversationType().getName()).getTitle(item.getTargetId());
                  ShareConversation shareConversation = new ShareConversation(shareType, item.getConversationType(), item.getLatestMessage(), item.getTargetId(),
                      item.getPortraitUrl(), title);
                  // buildContent is called on each chat row before it joins the list.
                  shareConversation.buildContent();
                  shareConversations.add(shareConversation);
                }
              }
              contactAdapter.setNewData(shareConversations);
            }
          }
        }

        // Errors leave the list unchanged.
        @Override public void onError(RongIMClient.ErrorCode errorCode) {

        }
      }, type);
    }
  }

  /**
   * The title row is visible only in friend mode; for example, with 5 friends it reads the friends
   * label, a space, then 5.
   */
  private void setFriendCount(int count) {
    llTitle.setVisibility(shareType.equals("friend") ? View.VISIBLE : View.GONE);
    tvTitle.setText(getString(R.string.txt_share_friends) + " " + String.valueOf(count));
  }
}
