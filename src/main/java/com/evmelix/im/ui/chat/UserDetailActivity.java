/*
 * initChildView injects the friend extra and copies its id and name into userId and name, which
 * key the later friend requests, chat and call. logic shows the extra's name and portrait at once.
 * loadProfile then chooses a mode: my own profile comes from the local record in UserInfoManager,
 * anyone else's from getFriendInfoById, whose status picks the buttons. showState is the one place
 * that switches the four button rows and the toolbar menu. Block, unblock, delete and a cover
 * change show LoadDialog while AccountViewModel works, then act in its callback.
 */
package com.evmelix.im.ui.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.upload.UploadViewModel;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.base.util.RxUtil;
import com.evmelix.callkit.RongCallKit;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.event.RefreshFriendListEvent;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.widget.DialogWithYesOrNoUtils;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.home.IMViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * A user's profile (route /App/user/UserProfileActivity, extra "friend"). My own shows my account
 * and settings and lets me change the cover; a friend's offers chat, call, block and delete; a
 * blocked user's offers unblock; anyone else's offers a friend request.
 */
@Route(path = "/App/user/UserProfileActivity")
public class UserDetailActivity extends BaseVMActivity {
    /**
     * Status from getFriendInfoById that selects the unblock row; the status is turned into a
     * string with String.valueOf before it is compared.
     */
    private static final String STATUS_BLACKLISTED = "31";

    /**
     * Must be present, since initChildView reads its id and name right after injection.
     */
    @Autowired(name = "friend")
    Friend friend;

    Toolbar toolbar;
    SimpleDraweeView ivCover;
    SimpleDraweeView ivAvatar;
    AppCompatTextView tvEdit;
    AppCompatTextView tvName;
    AppCompatTextView tvFacebook;
    AppCompatTextView tvPhone;
    AppCompatImageButton btnCover;
    LinearLayout llMe;
    AppCompatImageButton btnMe;
    AppCompatImageButton btnSettings;
    LinearLayout llFriend;
    AppCompatImageButton btnChat;
    AppCompatImageButton btnCall;
    LinearLayout llBlocked;
    AppCompatImageButton btnUnblock;
    LinearLayout llUser;
    AppCompatImageButton btnAddFriend;

    AccountViewModel viewModel;
    IMViewModel imViewModel;
    /**
     * Set once in initChildView; isMe and every friend request compare or send it.
     */
    private String userId;
    /**
     * Starts as the extra's name and is replaced by any non-empty nickname that showUser gets, so
     * chat opens with the latest name.
     */
    private String name;

    @Override
    public int initLayout() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Must run before userId and name are read from friend below.
        ARouter.getInstance().inject(this);
        initViewModel(viewModel = new AccountViewModel(getActivity()));
        imViewModel = new IMViewModel(getActivity());
        userId = friend.getUserId();
        name = friend.getName();
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // These items exist only on a friend's profile, because showState inflates the menu only
        // then; each asks for confirmation before it acts.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_block) {
                DialogWithYesOrNoUtils.getInstance().showDialog(this, getString(R.string.user_detail_block_confirm), new Confirm() {
                    @Override
                    public void executeEvent() {
                        block();
                    }
                });
            } else if (item.getItemId() == R.id.menu_delete) {
                DialogWithYesOrNoUtils.getInstance().showDialog(this, getString(R.string.user_detail_delete_confirm), new Confirm() {
                    @Override
                    public void executeEvent() {
                        deleteFriend();
                    }
                });
            }
            return true;
        });
        bindUi(RxUtil.click(tvEdit), o -> ARouter.getInstance().build("/App/account/UpdateNameActivity").navigation());
        bindUi(RxUtil.click(btnMe), o -> ARouter.getInstance().build("/App/account/MyAccountInfoActivity").navigation());
        bindUi(RxUtil.click(btnSettings), o -> ARouter.getInstance().build("/App/setting/SettingActivity").navigation());
        bindUi(RxUtil.click(btnCover), o -> chooseCover());
        bindUi(RxUtil.click(btnChat), o -> {
            RongIM.getInstance().startPrivateChat(this, userId, name);
            finish();
        });
        bindUi(RxUtil.click(btnCall), o -> RongCallKit.startSingleCall(this, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO));
        bindUi(RxUtil.click(btnUnblock), o -> {
            LoadDialog.show(getActivity());
            viewModel.removeFromBlackList(userId, ok -> {
                LoadDialog.dismiss(getActivity());
                // On success the reload finds the user no longer blocked and shows the matching
                // row; on failure the screen stays as it is.
                if (ok) loadProfile();
            });
        });
        bindUi(RxUtil.click(btnAddFriend), o -> {
            LoadDialog.show(getActivity());
            // The button is disabled when the reply arrives, whatever its result.
            imViewModel.sendFriendInvitation(userId, ok -> btnAddFriend.setEnabled(false));
        });
    }

    @Override
    public void logic() {
        // Shows the extra's name and portrait right away, with no phone, before the profile
        // request answers.
        showUser(name, friend.getPortraitUri(), null);
        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows my own profile again on each return, so changes made in the screens opened from
        // here appear; other users' profiles are not reloaded here.
        if (isMe()) showMe();
    }

    private boolean isMe() {
        return userId.equals(UserInfoManager.getInstance().getId());
    }

    private void showUser(String nickname, String portraitUri, String phone) {
        // An empty nickname keeps the current name and text, so an empty server field does not
        // blank the header.
        if (!TextUtils.isEmpty(nickname)) {
            name = nickname;
            tvName.setText(nickname);
        }
        if (!TextUtils.isEmpty(portraitUri)) ivAvatar.setImageURI(portraitUri);
        tvPhone.setText(phone);
        // A null or empty phone hides the row, so a non-friend's profile or a missing number
        // leaves no blank line.
        tvPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    }

    private void loadProfile() {
        if (isMe()) {
            showMe();
            return;
        }
        tvEdit.setVisibility(View.GONE);
        btnCover.setVisibility(View.GONE);
        tvFacebook.setVisibility(View.GONE);
        viewModel.getFriendInfoById(userId, entity -> {
            GetFriendInfoByIDResponse.ResultEntity.UserEntity user = entity.getUser();
            String status = String.valueOf(entity.getStatus());
            // Status 20 or 10 counts as a friend. For example, 20 shows the phone and the friend
            // row, 31 shows the unblock row and no phone, and any other value shows the add-friend
            // row; the phone is passed only to friends.
            boolean isFriend = "20".equals(status) || "10".equals(status);
            showUser(user.getNickname(), user.getPortraitUri(), isFriend ? user.getPhone() : null);
            showState(false, isFriend, STATUS_BLACKLISTED.equals(status));
        });
    }

    private void showMe() {
        UserLocalInfo me = UserInfoManager.getInstance().getUserLocalInfo();
        showUser(me.getNickname(), me.getPortraitUri(), me.getPhone());
        tvFacebook.setText(me.getFacebookId());
        tvFacebook.setVisibility(TextUtils.isEmpty(me.getFacebookId()) ? View.GONE : View.VISIBLE);
        tvEdit.setVisibility(View.VISIBLE);
        btnCover.setVisibility(View.VISIBLE);
        showState(true, false, false);
    }

    private void showState(boolean me, boolean isFriend, boolean blocked) {
        llMe.setVisibility(me ? View.VISIBLE : View.GONE);
        llFriend.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        llBlocked.setVisibility(blocked ? View.VISIBLE : View.GONE);
        // The add-friend row is the fallback when none of the three flags is set.
        llUser.setVisibility(!me && !isFriend && !blocked ? View.VISIBLE : View.GONE);
        // Clears before inflating, so a reload that turns a friend into a blocked user also drops
        // the block and delete items.
        toolbar.getMenu().clear();
        if (isFriend) toolbar.inflateMenu(R.menu.menu_user_detail);
    }

    private void block() {
        LoadDialog.show(getActivity());
        viewModel.addToBlackList(userId, ok -> {
            LoadDialog.dismiss(getActivity());
            if (ok) loadProfile();
        });
    }

    private void deleteFriend() {
        LoadDialog.show(getActivity());
        viewModel.deleteFriend(userId, ok -> {
            LoadDialog.dismiss(getActivity());
            // On failure the screen stays. On success the friend leaves the local cache and a
            // sticky refresh event is posted, so a subscriber that registers later still gets it,
            // and then the profile closes.
            if (!ok) return;
            SealUserInfoManager.getInstance().deleteFriend(userId);
            EventBus.getDefault().postSticky(new RefreshFriendListEvent());
            finish();
        });
    }

    private void chooseCover() {
        // PictureUtil holds the crop output size as static settings, so 800 by 450 is set again
        // before each pick.
        PictureUtil.setOutputX(800);
        PictureUtil.setOutputY(450);
        PictureUtil.choosePicture(getActivity(), PictureUtil.REQUEST_CODE_ALBUM, new PictureUtil.PictureLoadCallBack() {
            @Override
            public void bitmapLoadSuccess(Bitmap bitmap, Uri uri) {
                LoadDialog.show(getActivity());
                UploadViewModel.syncUploadFile(new File(uri.getPath()), url -> {
                    // With no url back from the upload, the dialog closes and the cover is left
                    // unchanged.
                    if (TextUtils.isEmpty(url)) {
                        LoadDialog.dismiss(getActivity());
                        return;
                    }
                    viewModel.setCoverImage(url, ok -> {
                        LoadDialog.dismiss(getActivity());
                        // The new cover is shown only after the server accepts it.
                        if (ok) ivCover.setImageURI(url);
                    });
                });
            }

            @Override
            public void bitmapLoadFailure(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to PictureUtil, which receives the album pick that chooseCover
        // started with REQUEST_CODE_ALBUM.
        PictureUtil.onActivityResult(requestCode, resultCode, data);
    }

    /** A yes/no question of this screen: only "yes" does something. */
    private abstract static class Confirm implements DialogWithYesOrNoUtils.DialogCallBack {
        @Override
        public void executeEditEvent(String editText) {
        }

        @Override
        public void updatePassword(String oldPassword, String newPassword) {
        }
    }
}
