package com.evmelix.im.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.commonview.BottomMenuDialog;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.db.ChatBg;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.event.EventInfo;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.utils.WallpaperManager;
import com.evmelix.imkit.plugin.picture.GridSpacingItemDecoration;
import com.evmelix.imkit.utilities.RongUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/App/user/ChatRoomSettingActivity")
public class ChatRoomSettingActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.tv_uplaod_photo)
    TextView tvUplaodPhoto;
    @BindView(R.id.ivChatBg)
    SimpleDraweeView ivChatBg;
    @BindView(R.id.rv_wallpaper)
    RecyclerView rvWallpaper;


    @Autowired(name = "TargetId")
    String targetId;

    /**
     * Holds the one photo-source menu so a new one can dismiss any menu still showing.
     */
    private BottomMenuDialog dialog;
    private WallpaperGridAdapter wallpaperAdapter;
    /**
     * Becomes true on any wallpaper pick or photo result, and is reported to listeners on back.
     */
    private boolean hasChanged = false;

    AccountViewModel viewModel;
    private List<ChatBg> wallpaperList;

    @Override
    public void logic() {

        wallpaperList = WallpaperManager.getInstance().DefaultWallpaperList();
        // Looks up the saved background for this conversation, which is marked selected in the
        // grid and shown by the preview below.
        ChatBg chatBg = DBHelper.getChatBg(targetId);


        wallpaperAdapter = new WallpaperGridAdapter(R.layout.item_wallpaper_view, wallpaperList);
        wallpaperAdapter.setSelectedChatBg(chatBg);
        // The span count of 3 matches the GridLayoutManager on the next line, so the spacing
        // decoration lays out the same columns.
        rvWallpaper.addItemDecoration(new GridSpacingItemDecoration(3, RongUtils.dip2px(2)));
        rvWallpaper.setLayoutManager(new GridLayoutManager(this, 3));
        rvWallpaper.setAdapter(wallpaperAdapter);

        wallpaperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hasChanged = true;

                // The adapter's own list item is changed and saved, so it now carries this
                // conversation's targetId and the default flag.
                ChatBg wallpaperBg = wallpaperAdapter.getItem(position);
                wallpaperBg.setTargetId(targetId);
                wallpaperBg.setIsDefault(true);
                DBHelper.insertOrReplaceChatBg(wallpaperBg);
                wallpaperAdapter.setSelectedChatBg(wallpaperBg);

                // A full refresh is used so that both the old and the new selected cells redraw.
                wallpaperAdapter.notifyDataSetChanged();


                reviewWallpaper(wallpaperBg.getBgPath());
            }
        });

        //review Chat Wallpaper
        reviewWallpaper(chatBg.getBgPath());
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                onBackPressed();
            }
        });

        titleBar.getCenterTextView().setText(R.string.txt_chatroom_setting);

        // Each tap on the upload text asks for camera and both storage permissions, and opens the
        // photo menu only if they are granted.
        RxView.clicks(tvUplaodPhoto)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkAppPermission(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    showPhotoDialog();
                                } else {
                                    showWarningDialog();
                                }
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                });

    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);

        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);


    }

    final void showPhotoDialog() {
        // Any earlier menu is closed before it is replaced, so two menus never stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new BottomMenuDialog(getActivity());

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The confirm button takes a camera picture and the middle button picks from the
                // album, and each first closes the menu.
                choosePicture(PictureUtil.REQUEST_CODE_CAMERA);
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
            }
        });

        dialog.show();
    }

    private void choosePicture(int type) {
        // Sets the output size that PictureUtil uses for the picked picture, 800 by 810 pixels.
        PictureUtil.setOutputX(800);
        PictureUtil.setOutputY(810);
        PictureUtil.choosePicture(getActivity(), type, new PictureUtil.PictureLoadCallBack() {
            @Override
            public void bitmapLoadSuccess(Bitmap bitmap, Uri uri) {
                // hasChanged is set even when no bitmap arrives, so backing out after a picker
                // result still reports a change.
                hasChanged = true;
                if (bitmap == null) {
                    return;
                }

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value 40 here and the full
                    // image is encoded.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
                    byte[] byteArray = baos.toByteArray();
                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    StringBuffer buffer = new StringBuffer();
                    // The "data:image/png;base64," prefix turns the encoded bytes into a data URI
                    // that the drawee view can load directly.
                    buffer.append("data:image/png;base64,");
                    buffer.append(encoded);

                    ivChatBg.setImageURI(buffer.toString());
                    // The prefixed string is stored, and on later reads reviewWallpaper sees the
                    // prefix and uses the string unchanged.
                    uploadWallpaper(buffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // PictureUtil needs the picker's result here to call bitmapLoadSuccess or
        // bitmapLoadFailure.
        PictureUtil.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 展示提示已拒绝过权限对话框
     */
    final void showWarningDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.permissions_camera_msg)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }


    public void uploadWallpaper(String base64) {
        hasChanged = true;

        // Saves a custom picture as a non-default background for this conversation with fixed
        // colour strings, replacing any earlier entry.
        ChatBg chatBg = new ChatBg(targetId, base64, "#299EE5", "#29ACFB", "#29ACFB", false);
        DBHelper.insertOrReplaceChatBg(chatBg);

        // The guard lets this method run before logic has created the adapter.
        if (wallpaperAdapter != null) {
            wallpaperAdapter.setSelectedChatBg(chatBg);
            wallpaperAdapter.notifyDataSetChanged();
        }

        reviewWallpaper(base64);
    }

    /**
     * 预览聊天壁纸
     */
    private void reviewWallpaper(String bgPath) {
        if (bgPath.startsWith("color://")) {
            ivChatBg.setImageResource(0);
            ivChatBg.setBackgroundColor(Color.parseColor(bgPath.split("color://")[1]));

        } else if (bgPath.startsWith("asset://")) {
            ivChatBg.setImageURI(Uri.parse(bgPath));

        } else {

            StringBuffer buffer = new StringBuffer();

            // Paths with no known scheme are treated as raw base64 PNG data and get the data URI
            // prefix. Paths that already start with it are used as they are.
            if (!bgPath.startsWith("data:image/png;base64,")) {
                buffer.append("data:image/png;base64,");
                buffer.append(bgPath);
            } else {
                buffer.append(bgPath);
            }

            ivChatBg.setImageURI(Uri.parse(buffer.toString()));
        }
    }

    @Override
    public void onBackPressed() {
        // The change flag is posted before the activity finishes, so a subscriber learns whether
        // to reload the background.
        EventBus.getDefault().post(new EventInfo(hasChanged));
        super.onBackPressed();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_chatroom_setting;
    }
}
