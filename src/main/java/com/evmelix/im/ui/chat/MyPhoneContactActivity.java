/*
 * Lists the device's phone contacts, and on a tap sends the chosen one as a ContactDeviceMessage
 * into the conversation given by the injected targetId, then closes. logic builds the list and
 * adapter, and then getUsersByContact reads the contacts on an io thread. The background task
 * fills mData, the adapter's own list, and the main-thread observer refreshes the adapter from it.
 * With no contacts, an empty view is posted to the UI thread instead. The isPrivate flag from the
 * "actor" extra picks a private or a group conversation for the message.
 */
package com.evmelix.im.ui.chat;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.HintSideBar;
import com.evmelix.commonview.custom.SideBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.ContactDeviceMessage;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;
import com.evmelix.util.utils.ContactUtils;
import com.evmelix.util.utils.Lists;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
@Route(path = "/App/contact/MyPhoneContactActivity")
public class MyPhoneContactActivity extends BaseVMActivity implements SideBar.OnChooseLetterChangedListener {
    @BindView(R.id.hintSideBar)
    HintSideBar hintSideBar;
    @BindView(R.id.recyclerView)
    RecyclerView rvContacts;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    BaseQuickAdapter adapter;
    /**
     * The adapter's backing list; rows are appended to it on the io thread in getUsersByContact.
     */
    private List<UserLocalInfo> mData = new ArrayList<>();
    /**
     * Maps phone number to contact name, as the loop in getUsersByContact reads it; there is one
     * row per entry.
     */
    private Map<String, String> contactsMap;
    @Autowired(name = "TargetId")
    String targetId;
    @Autowired(name = "actor")
    boolean isPrivate;

    @Override
    public void logic() {
        // Both listener methods are empty, so choosing a letter on the side bar does nothing.
        hintSideBar.setOnChooseLetterChangedListener(this);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        rvContacts.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_E5E5E5)
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.item_margin_left_and_right, R.dimen.item_margin_left_and_right)
                .build());
        // Each row shows the contact's name, or "" when it is empty, and its phone number.
        adapter = new BaseQuickAdapter<UserLocalInfo, BaseViewHolder>(R.layout.adapter_new_friends, mData) {
            @Override
            protected void convert(BaseViewHolder helper, UserLocalInfo item) {
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());
                helper.setText(R.id.tv_phone, item.getPhone());
            }
        };
        rvContacts.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The activity closes right after sending; the send callbacks below are empty, so a
            // failure is not shown to the user.
            sendMessage(mData.get(position));
            finish();
        });
        // Runs after the adapter exists, since both the observer and the empty-result branch use
        // it.
        getUsersByContact();
    }


    private void sendMessage(UserLocalInfo info) {
        // The current user is the sender; when that user is null, the sender's uid and nickname
        // are sent as "".
        UserLocalInfo userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
        String nickname = userLocalInfo == null ? "" : userLocalInfo.getNickname();
        // Arguments in order: the contact's phone and name, then the sender's Rong uid and
        // nickname.
        ContactDeviceMessage message = ContactDeviceMessage.obtain(info.getPhone(), info.getNickname(),
                userLocalInfo == null ? "" : userLocalInfo.getRongUid(), nickname);
        UserInfo userInfo = null;
        if (RongContext.getInstance() != null) {
            userInfo = RongContext.getInstance().getCurrentUserInfo();
        }
        // Attaches the current user's info to the message only when RongContext has it.
        if (userInfo != null) {
            message.setUserInfo(userInfo);
        }
        // The sender's nickname fills both placeholders of the push text.
        String pushContent = String.format(RongContext.getInstance().getResources()
                .getString(R.string.rc_recommend_clause_to_me), nickname, nickname);

        RongIM.getInstance().sendMessage(Message.obtain(targetId, isPrivate ?
                        Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP, message),
                pushContent, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    @Override
    public void onChooseLetter(String s) {

    }

    @Override
    public void onNoChooseLetter() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_contact_phone;
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((view, type, text) -> onBackPressed());
        titleBar.getCenterTextView().setText(R.string.contacts);

    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Injection here fills targetId and isPrivate, which sendMessage reads later.
        ARouter.getInstance().inject(this);
    }

    @SuppressLint("CheckResult")
    private void getUsersByContact() {
        LoadDialog.show(getActivity());
        DisposableObserver observer = new DisposableObserver<List<UserLocalInfo>>() {
            @Override
            public void onNext(List<UserLocalInfo> fromData) {
                LoadDialog.dismiss(getActivity());
                // Refreshes the adapter from mData, which already holds the rows added on the io
                // thread.
                adapter.setNewData(mData);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onComplete() {
                LoadDialog.dismiss(getActivity());
            }
        };
        // The contacts are read on the io thread, and mData is filled there, before the observer
        // switches to the main thread.
        Observable.create((ObservableOnSubscribe<List<UserLocalInfo>>) emitter -> {
            contactsMap = ContactUtils.getAllContacts(getActivity());
            if (contactsMap == null || contactsMap.size() == 0) {
                // Completes without onNext, so onComplete only closes the loading dialog; the
                // empty view is set through a separate post to the UI thread.
                emitter.onComplete();

                runOnUiThread(() -> {
                    adapter.isUseEmpty(true);
                    View view = View.inflate(getActivity(), R.layout.include_empty_result, null);
                    TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                    tv_key.setVisibility(View.INVISIBLE);
                    // Clears the adapter's data so that the empty view is the only thing shown.
                    adapter.setNewData(Lists.newArrayList());
                    adapter.setEmptyView(view);
                });
            } else {
                // Rows follow the map's iteration order; because phone numbers are map keys, each
                // number appears at most once.
                for (Map.Entry<String, String> entry : contactsMap.entrySet()) {
                    UserLocalInfo userInfo = new UserLocalInfo();
                    userInfo.setPhone(entry.getKey());
                    userInfo.setNickname(entry.getValue());
                    mData.add(userInfo);
                }
                emitter.onNext(mData);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Keeps the observer in the subscription container that BaseVMActivity provides.
        subscription.add(observer);
    }
}
