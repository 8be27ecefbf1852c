/*
 * Shows the user's Facebook friends that the app finds, lets the user add each one as a friend,
 * and can sync them all automatically. On start, the auto-sync switch is restored from the MMKV
 * key SYNC_FACEBOOK and the last-update label is stamped. getFacebookFriendList then fetches the
 * friend ids using the current Facebook access token, and checkFacebookFriendList passes those ids
 * to checkFacebookFriends and fills the list. The ids are kept in facebookFriendIds between these
 * two steps, and syncFacebookContact reuses them. While the switch is on, the manual sync button
 * is hidden and every loaded user is sent to addFacebookFriendShip and shown as added.
 */
package com.evmelix.im.ui.friend;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.AccessToken;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Route(path = "/App/account/friend/AddFromFacebookActivity")
public class AddFromFacebookActivity extends BaseVMActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.iv_sync)
    AppCompatImageButton ivSync;
    @BindView(R.id.tv_last_update)
    AppCompatTextView tvLastUpdate;
    @BindView(R.id.btn_switch)
    Switch btnSwitch;
    @BindView(R.id.rv_facebook_friend)
    RecyclerView rvFacebookFriend;

    /**
     * Holds UserFriend rows; after each check the whole list is replaced with setNewData rather
     * than appended to.
     */
    private BaseQuickAdapter friendAdapter;
    /**
     * Friend ids as a single string from getFacebookFriendIds; it is empty until the first fetch
     * returns, and both the check call and the sync call read it.
     */
    private String facebookFriendIds = "";
    private AccountViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.activity_add_from_facebook;
    }

    @Override
    public void logic() {
        // The switch state is kept across restarts in MMKV; the default of false means auto-sync
        // is off on first use.
        boolean state = MMKVUtils.getInstance().getBoolean("SYNC_FACEBOOK", false);
        btnSwitch.setChecked(state);

        // This must come after setChecked so that the sync button's visibility matches the
        // restored switch.
        setRefreshStatus();

        // Every time the screen opens, the current time is stored, so the label shows when the
        // screen was last entered or refreshed.
        updateLastUpdateTime();

        rvFacebookFriend.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new BaseQuickAdapter<UserFriend, BaseViewHolder>(R.layout.item_new_friend_view, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, UserFriend item) {
                ((SimpleDraweeView) helper.getView(R.id.iv_photo)).setImageURI(item.getPortraitUri());
                helper.setText(R.id.tv_name, item.getNickname());

                // The region goes after a plus sign: region 86 and phone 1234 show as "+86 1234".
                String phoneNumber = String.format("+%s %s", item.getRegion(), item.getPhone());
                helper.setText(R.id.tv_phone, phoneNumber);

                // Status "10" or "20" shows the plain added label and gets no click handling; any
                // other value, including null or empty, shows the Add button and registers it for
                // the child-click listener.
                if (!TextUtils.isEmpty(item.getFriendStatus()) && (item.getFriendStatus().equals("10")
                                || item.getFriendStatus().equals("20"))) {
                    helper.getView(R.id.tv_status).setBackgroundColor(Color.parseColor("#00000000"));
                    helper.setText(R.id.tv_status, helper.itemView.getContext().getString(R.string.status_added));
                    ((AppCompatButton) helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_0E81C6));
                } else {
                    helper.getView(R.id.tv_status).setBackgroundResource(R.drawable.rounded_corner_text_bg);
                    helper.setText(R.id.tv_status, helper.itemView.getContext().getString(R.string.status_add));
                    ((AppCompatButton) helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
                    helper.addOnClickListener(R.id.tv_status);
                }
            }
        };

        // Tapping the row itself, not its button, opens the profile.
        friendAdapter.setOnItemClickListener(((adapter, view, position) -> {
            UserFriend user = (UserFriend) adapter.getItem(position);
            showUserDetail(user);
        }));

        friendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            UserFriend user = (UserFriend) adapter.getItem(position);
            // The status is set to "10" and the row redrawn before the request is sent, so the
            // button turns into the added label at once and cannot be tapped again; nothing
            // reverts it if the invitation fails.
            user.setFriendStatus("10");
            adapter.notifyItemChanged(position);
            addAsFriend((UserFriend) adapter.getItem(position));
        });

        rvFacebookFriend.setAdapter(friendAdapter);

        getFacebookFriendList();
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((view, action, extra) -> onBackPressed());

        // Manual refresh stamps the time first and then reloads; the button is only visible while
        // auto-sync is off.
        RxView.clicks(ivSync).subscribe(o -> {
            updateLastUpdateTime();
            getFacebookFriendList();
        });

        btnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new state is compared with the stored value, so setting the switch to what is
            // already saved neither rewrites MMKV nor starts a load.
            boolean previousStatus = MMKVUtils.getInstance().getBoolean("SYNC_FACEBOOK", false);

            setRefreshStatus();

            if (previousStatus != isChecked) {
                MMKVUtils.getInstance().putBoolean("SYNC_FACEBOOK", isChecked);
                // Turning sync on waits for the dialog's OK before loading, and that load then
                // syncs; turning it off reloads straight away so the rows show their real status
                // instead of all showing as added.
                if (isChecked) {
                    showSyncDialog();
                } else {
                    getFacebookFriendList();
                }
            }
        });
    }

    @Override
    public void initChildView() {
        // Fills the @BindView fields; every later view access depends on this having run.
        ButterKnife.bind(this);
        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);
    }

    private void showUserDetail(UserFriend user) {
        // Only id, nickname and portrait are passed to the profile screen.
        ARouter.getInstance().build("/App/user/UserProfileActivity")
                .withParcelable("friend", new Friend(user.getId(), user.getNickname(), user.getPortraitUri()))
                .navigation();
    }

    private void showSyncDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.txt_sync_facebook);
        dialog.setMessage(R.string.txt_sync_msg);
        // Only OK loads the list; Cancel closes the dialog but leaves the switch on and the saved
        // value true.
        dialog.setPositiveButton(R.string.common_ok, v -> {
            dialog.dismiss();
            getFacebookFriendList();
        });
        dialog.setNegativeButton(R.string.common_cancel, v -> dialog.dismiss());
        dialog.show();
    }

    private void getFacebookFriendList() {
        // The loading dialog stays up until the callback in checkFacebookFriendList dismisses it.
        LoadDialog.show(this);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // The token and its user id are both passed; the callback stores the ids and then runs the
        // check.
        viewModel.getFacebookFriendIds(accessToken, accessToken.getUserId(), facebookIds -> {
            facebookFriendIds = facebookIds;
            checkFacebookFriendList();
        });
    }

    private void setRefreshStatus() {
        // The sync button is hidden while auto-sync is on, because every load then syncs anyway.
        ivSync.setVisibility(btnSwitch.isChecked() ? View.GONE : View.VISIBLE);
    }

    private void setLastUpdateTime() {
        // Falls back to the current time when no value has been stored.
        String lastUpdate = MMKVUtils.getInstance()
                .getString("FACEBOOK_LAST_UPDATE", TimeUtils.date2String(new Date()));

        String timeDes = getString(R.string.txt_last_updated, lastUpdate);
        tvLastUpdate.setText(timeDes);
    }

    private void updateLastUpdateTime() {
        String now = TimeUtils.date2String(new Date());
        MMKVUtils.getInstance().putString("FACEBOOK_LAST_UPDATE", now);
        setLastUpdateTime();
    }

    private void syncFacebookContact() {
        // Clears the rows before the friendship call; the caller sets its list again right after
        // this returns.
        rvFacebookFriend.removeAllViews();
        friendAdapter.setNewData(new ArrayList<>()); // Reset list data
        // Sends the whole id string; the loading dialog is dismissed again when this call answers.
        viewModel.addFacebookFriendShip(facebookFriendIds, result -> LoadDialog.dismiss(this));
    }

    private void checkFacebookFriendList() {
        viewModel.checkFacebookFriends(facebookFriendIds, result -> {
            LoadDialog.dismiss(this);
            List<UserFriend> list = new ArrayList<>();
            // A null or empty result leaves the list empty, so the screen is cleared instead of
            // keeping the old rows.
            if (result != null && !result.isEmpty()) {
                // With auto-sync on, friendships are requested for all ids and every row is shown
                // with status "10", the added label; otherwise the rows keep the status that
                // checkFacebookFriends returned.
                if (btnSwitch.isChecked()) {
                    syncFacebookContact();
                    for (UserFriend user : result) {
                        user.setFriendStatus("10");
                        list.add(user);
                    }
                } else {
                    list.addAll(result);
                }
            }
            friendAdapter.setNewData(list);
        });
    }

    private void addAsFriend(UserFriend user) {
        if (user == null) return;

        // The invitation text is filled in from the string resource with the current user's name.
        String inviteMessage = getString(R.string.add_friend_message, UserInfoManager.getInstance().getUserName());

        viewModel.sendFriendInvitation(user.getId(), inviteMessage, statusCode -> {
            // Both 200 and 400 lead to fetching the user's full info and saving it to the local
            // friend store, stamped with the current time in milliseconds; any other code does
            // nothing.
            if (statusCode.equals(200) || statusCode.equals(400)) {
                viewModel.getFriendInfoById(user.getId(), resultEntity -> {
                    GetFriendInfoByIDResponse.ResultEntity.UserEntity userEntity = resultEntity.getUser();
                    Friend friend = new Friend(userEntity.getId(), userEntity.getNickname()
                            , userEntity.getPortraitUri(), userEntity.getNickname(),
                            userEntity.getRegion(), userEntity.getPhone(), resultEntity.getStatus(),
                            new Date().getTime());
                    SealUserInfoManager.getInstance().addFriend(friend);
                });
            }
        });
    }
}
