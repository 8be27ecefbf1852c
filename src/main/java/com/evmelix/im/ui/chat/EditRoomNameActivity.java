/*
 * Lets the user rename a group conversation and change its avatar, starting from the name, image
 * and target id that ARouter injects from the launching Intent. Each text change updates the
 * "n/30" counter, the enabled state and colour of the title bar's save text, and the animated
 * delete icon. Saving a changed name calls the server through AccountViewModel, refreshes the
 * RongIM group cache and returns the new name, and a changed image URL, with RESULT_OK. Tapping
 * the avatar checks permissions and offers camera or album. The cropped picture is uploaded, and
 * its URL is stored in the avatar view's tag and sent to the server at once. The tag is the state
 * that changeChatRoomImg, updateRoomImg and updateRoomName share.
 */
package com.evmelix.im.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.upload.UploadViewModel;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.commonview.BottomMenuDialog;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.server.utils.RongGenerate;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.imkit.RongIM;
import com.evmelix.util.utils.ScreenUtils;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Group;

import java.io.File;

@Route(path = "/App/user/editroom/EditRoomNameActivity")
public class EditRoomNameActivity extends BaseVMActivity {
    @BindView(R.id.et_room_name)
    AppCompatEditText etRoomName;
    @BindView(R.id.iv_delete)
    AppCompatImageView ivDelete;
    @BindView(R.id.tv_index)
    TextView tvIndex;
    @BindView(R.id.toolbar)
    CommonTitleBar toolbar;
    @BindView(R.id.iv_person)
    SimpleDraweeView ivPerson;
    /**
     * Created in initViewListener and used for both the name update and the image update.
     */
    AccountViewModel viewModel;
    /**
     * This and the next two fields are filled by the inject call in initViewListener, and are null
     * when the extra was absent.
     */
    @Autowired(name = "img")
    String img;
    @Autowired(name = "groupName")
    String roomName;
    @Autowired(name = "TargetId")
    String targetId;
    private Animation deleteAnimation;

    /**
     * The camera/album menu; showPhotoDialog replaces it each time it runs.
     */
    private BottomMenuDialog dialog;

    @Override
    public int initLayout() {
        return R.layout.activity_editor_roomname;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        initViewModel(viewModel = new AccountViewModel(getActivity()));
        // Must run before img and roomName are read below; otherwise they are still null, and the
        // avatar and name field start empty.
        ARouter.getInstance().inject(this);
        int toolbarPadding = ScreenUtils.dp2PxInt(this, 20f);
        toolbar.getRightTextView().setPadding(toolbarPadding, 0, toolbarPadding, 0);
        // RxBinding's textChanges emits the current text on subscribe, so a non-empty injected
        // name enables this straight after the subscription below.
        toolbar.getRightTextView().setEnabled(false);
        ivPerson.setImageURI(img);
        etRoomName.setText(TextUtils.isEmpty(roomName) ? "" : roomName);
        // Puts the cursor after the injected name, e.g. position 4 for "Team", or at 0 when there
        // is no name.
        etRoomName.setSelection(TextUtils.isEmpty(roomName) ? 0 : roomName.length());
        // Caps typed and pasted input at 30 characters, the limit shown in the counter.
        etRoomName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        RxTextView.textChanges(etRoomName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                afterTextChangedOnInputTextView(charSequence);
                // For example, "Team" shows "4/30".
                tvIndex.setText(String.format("%d/30", charSequence.length()));
                // With empty text the save action is grey and disabled, so updateRoomName never
                // sends an empty name.
                toolbar.getRightTextView().setTextColor(getColors(TextUtils.isEmpty(charSequence) ? R.color.color_DADADA : R.color.black));
                toolbar.getRightTextView().setEnabled(!TextUtils.isEmpty(charSequence));
            }
        });
        toolbar.setListener((view, type, text) -> {
            switch (type) {
                case CommonTitleBar.ACTION_RIGHT_TEXT:
                    updateRoomName();
                    break;
                case CommonTitleBar.ACTION_LEFT_BUTTON:
                    onBackPressed();
            }
        });
        // Clearing the text fires the text-change consumer above, which fades the delete icon out.
        RxView.clicks(ivDelete).subscribe(click -> etRoomName.setText(""));
        RxView.clicks(ivPerson).subscribe(click -> {
            // Asks for camera and both storage permissions together; a false status shows the
            // warning dialog instead of the picture menu.
            checkAppPermission(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean status) throws Exception {
                                   if (status) {
                                       showPhotoDialog();
                                   } else showWarningDialog();

                               }
                           }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        });
    }

    @Override
    public void logic() {

    }

    private void updateRoomName() {
        String newName = etRoomName.getText().toString();
        // The tag holds the URL of the last uploaded avatar, set by changeChatRoomImg, or "" when
        // nothing has been uploaded.
        String imgUrl = ((ivPerson.getTag() == null) ? "" : ivPerson.getTag().toString());
        Intent intent = new Intent(getActivity(), ChatInfoActivity.class);
        // With the same name, the screen closes without a server call
        // and without RESULT_OK, so the caller gets no new name.
        if (newName.equals(roomName)) {
            finish();
        } else {
            LoadDialog.show(getActivity());

            // The loading dialog shown above is closed only inside this result callback.
            viewModel.updateRoomName(targetId, newName, result -> {
                LoadDialog.dismiss(getActivity());
                intent.putExtra("groupName", newName);
                // The "img" extra is added only for an uploaded URL that differs from the injected
                // img.
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (!imgUrl.equals(img)) {
                        intent.putExtra("img", imgUrl);
                    }
                }
                // The cached group gets the new name but the injected img, or, when img is empty,
                // an avatar generated from roomName and targetId.
                RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, newName,
                        Uri.parse(TextUtils.isEmpty(img) ? RongGenerate.generateDefaultAvatar(roomName, targetId) : img)));
                // The caller gets "groupName" and, when the avatar changed, "img".
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    /**
     * Sends the avatar only when the tag URL is non-empty and differs from img. If the upload
     * returned the same URL as img, no server call is made.
     */
    private void updateRoomImg() {
        String imgUrl = ((ivPerson.getTag() == null) ? "" : ivPerson.getTag().toString());
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.equals(img)) {
                LoadDialog.show(getActivity());

                viewModel.updateRoomIMG(targetId, imgUrl, result -> {
                    LoadDialog.dismiss(getActivity());
                    // The cache is refreshed with the injected roomName, not the text being
                    // edited.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, roomName,
                            Uri.parse(imgUrl)));
                });
            }
        }
    }

    private void changeChatRoomImg(String url) {
        ivPerson.setImageURI(url);
        // The tag must be set before updateRoomImg, which reads the URL back from it.
        ivPerson.setTag(url);
        updateRoomImg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to PictureUtil, without checking the request code here.
        PictureUtil.onActivityResult(requestCode, resultCode, data);
    }


    final void showWarningDialog() {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.permissions_camera_msg)
                .setPositiveButton(R.string.common_ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }).create()
                .show();
    }

    //选择头像
    private void choosePicture(int type) {
        // These round, 200 by 200 output settings are set on PictureUtil before each pick.
        PictureUtil.setRound(true);
        PictureUtil.setOutputX(200);
        PictureUtil.setOutputY(200);
        PictureUtil.choosePicture(getActivity(), type, new PictureUtil.PictureLoadCallBack() {
            @Override
            public void bitmapLoadSuccess(final Bitmap bitmap, final Uri mImageCaptureUri) {
                // The picked image's file path is uploaded, and the returned URL becomes the new
                // avatar through changeChatRoomImg.
                UploadViewModel.syncUploadFile(new File(mImageCaptureUri.getPath()),
                        url -> changeChatRoomImg(url));
            }

            @Override
            public void bitmapLoadFailure(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    final void showPhotoDialog() {
        // Dismisses an earlier menu before replacing it, so menus do not stack.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new BottomMenuDialog(getActivity());
        dialog.setConfirmListener(view -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // The confirm button takes a photo and the middle button picks from the album.
            choosePicture(PictureUtil.REQUEST_CODE_CAMERA);
        });
        dialog.setMiddleListener(view -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
        });
        dialog.show();
    }

    /**
     * Animates the delete icon only when visibility actually changes: it fades in when text goes
     * from empty to non-empty, and fades out on the reverse.
     */
    private void afterTextChangedOnInputTextView(CharSequence text) {
        if (text.length() > 0) {
            if (ivDelete.getVisibility() != View.VISIBLE) {
                deleteAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_scale_up);
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.startAnimation(deleteAnimation);
            }
        } else {
            if (ivDelete.getVisibility() == View.VISIBLE) {
                deleteAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_scale_down);
                deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Re-checks the length because text typed during the fade-out must keep
                        // the icon visible; the show branch skips it then, since the icon is still
                        // VISIBLE.
                        if (etRoomName.length() == 0) {
                            ivDelete.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ivDelete.startAnimation(deleteAnimation);
            }
        }
    }
}
