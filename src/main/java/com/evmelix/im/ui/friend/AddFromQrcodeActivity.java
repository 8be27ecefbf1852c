/*
 * Scans a QR code with the camera or reads one from an album picture, and opens that user's
 * profile if it is a personal code. Both paths end in handleCode, which passes the text to
 * checkQrcode. Depending on the answer, it either navigates and finishes, or resumes scanning and
 * shows an error toast. The camera is started in onStart and onResume and stopped in onStop;
 * onDestroy releases the scanner and clears the subscriptions. The title bar, album button,
 * my-code button and flashlight toggle are wired in initViewListener.
 */
package com.evmelix.im.ui.friend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.utilities.PermissionCheckUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/App/account/friend/AddFromQrcodeActivity")
public class AddFromQrcodeActivity extends BaseVMActivity implements QRCodeView.Delegate {
    @BindView(R.id.zxingview)
    ZXingView mZxingview;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.btn_photos)
    Button btnPhotos;
    @BindView(R.id.btn_my_qrcode)
    Button btnMyQrcode;
    @BindView(R.id.btn_light)
    ToggleButton btnLight;
    /**
     * Created in initChildView; handleCode needs it for checkQrcode.
     */
    AccountViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.activity_add_from_qrcode;
    }

    @Override
    public void logic() {

    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        titleBar.getCenterTextView().setText(R.string.txt_add_friend_from_qrcode);
        titleBar.setListener((view, action, extra) -> onBackPressed());

        RxView.clicks(btnPhotos).subscribe(o -> openSelectPhoto());

        RxView.clicks(btnMyQrcode).subscribe(o -> {
            // Opens the current user's own code screen with their id and portrait.
            ARouter.getInstance().build("/App/account/friend/QrCodeActivity")
                    .withString("TargetId", UserInfoManager.getInstance().getId())
                    .withString("avatar", UserInfoManager.getInstance().getUserLocalInfo().getPortraitUri())
                    .navigation();
        });

        RxCompoundButton.checkedChanges(btnLight).subscribe(flag -> {
            // Checked turns the flash off and unchecked turns it on, so the toggle's checked state
            // means the light is off.
            if (flag) {
                mZxingview.closeFlashlight();
            } else {
                mZxingview.openFlashlight();
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // The delegate sends scan results to onScanQRCodeSuccess and camera failures to
        // onScanQRCodeOpenCameraError.
        mZxingview.setDelegate(this);
        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleCode(result);
    }

    private void handleCode(String qrcode) {
        // Scanning is started again only when this code is empty or rejected, so the camera does
        // not report further codes while it is checked.
        if (TextUtils.isEmpty(qrcode)) {
            mZxingview.startSpot();
            return;
        }

        viewModel.checkQrcode(qrcode, code -> {
            // Only codes that start with the personal prefix are accepted, and the rest of the
            // text is the user id: the prefix followed by abc gives id abc. A null, empty or other
            // code restarts detection and shows an error toast.
            if (!TextUtils.isEmpty(code) && code.startsWith(QrCodeActivity.BASE_URL_PERSONAL)) {
                String targetId = code.substring(QrCodeActivity.BASE_URL_PERSONAL.length());
                ARouter.getInstance().build("/App/user/UserProfileActivity")
                        .withParcelable("friend", new Friend(targetId, null, null)).navigation();
                // The camera is stopped before finishing so it does not keep detecting while the
                // profile opens.
                mZxingview.stopCamera();
                finish();
            } else {
                mZxingview.startSpot();
                ToastUtils.showShort(R.string.txt_error_qrcode);
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort(getString(R.string.open_camera_error));
    }

    private void startSpotAndShowRect() {
        // Detection starts after a 100 ms delay, together with the visible scan frame.
        mZxingview.startSpotDelay(100);
        mZxingview.showScanRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZxingview.startCamera();
        startSpotAndShowRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mZxingview.isActivated()) {
            mZxingview.startCamera();
            startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
        mZxingview.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mZxingview.onDestroy();
        // Clearing drops pending album decodes, so their results never reach handleCode after the
        // screen is gone.
        subscription.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album picks started by choosePicture come back here, so every result is passed on to
        // PictureUtil.
        PictureUtil.onActivityResult(requestCode, resultCode, data);
    }

    private void openSelectPhoto() {
        // Camera plus storage read and write; all three must be granted before the album opens,
        // otherwise a settings prompt with the camera message is shown.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionCheckUtil.requestPermissions(getActivity(), permissions,
                allPermissionsGranted -> {
                    if (allPermissionsGranted) {
                        choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
                    } else {
                        PermissionCheckUtil.showPermissionSettingAlert(getActivity(), getString(R.string.permissions_camera_msg));
                    }
                });
    }

    private void choosePicture(int requestCode) {
        // The output size is set to 410 by 400 before the picture is chosen.
        PictureUtil.setOutputX(410);
        PictureUtil.setOutputY(400);
        PictureUtil.choosePicture(getActivity(), requestCode, new PictureUtil.PictureLoadCallBack() {
            @Override
            public void bitmapLoadSuccess(Bitmap bitmap, Uri uri) {
                // Decoding runs on the io scheduler and its result is handled on the main thread;
                // a null decode becomes an empty string because RxJava 2 does not allow null
                // items.
                subscription.add(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    String url = QRCodeDecoder.syncDecodeQRCode(uri.getPath());
                    if (url == null) {
                        url = "";
                    }
                    emitter.onNext(url);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(url -> {
                            // An empty string means the picture has no code, and only a toast is
                            // shown, leaving the camera as it is; any other text goes through the
                            // same check as a scanned code.
                            if (TextUtils.isEmpty(url)) {
                                ToastUtils.showShort(R.string.txt_no_qr_code);
                            } else {
                                handleCode(url);
                            }
                        }));
            }

            @Override
            public void bitmapLoadFailure(String errorInfo) {

            }
        });
    }
}
