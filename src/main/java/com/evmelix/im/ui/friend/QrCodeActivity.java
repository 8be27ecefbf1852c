/*
 * Shows a QR code whose content comes from AccountViewModel.getQrcode, and lets the user save the
 * framed code to the gallery. initChildView binds views, injects the route extras and requests the
 * code content. createMyQRCodeWithLogo encodes that content into a bitmap on an io thread and sets
 * it on ivCard on the main thread. logic wires the title bar's back action and title. The download
 * button asks for storage permissions and, once they are granted, saves the drawing cache of
 * frQrcodeLayout through CommonUtils. Rx subscriptions are collected in subscription and cleared
 * in onDestroy.
 */
package com.evmelix.im.ui.friend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能:查看并保存二维码
 */
@Route(path = "/App/account/friend/QrCodeActivity")
public class QrCodeActivity extends BaseVMActivity {




    @BindView(R.id.iv_header)
    SimpleDraweeView ivHeader;

    @BindView(R.id.fr_qrcode)
    FrameLayout frQrcodeLayout;
    @BindView(R.id.ivCard)
    ImageView ivCard;
    @BindView(R.id.btn_download)
    Button btnDownload;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    AccountViewModel viewModel;
    @Autowired(name = "TargetId")
    String targetId;
    @Autowired(name = "avatar")
    String avatar;
    private SharedPreferences sp;


    public static final String BASE_URL_PERSONAL = "memeChat://user/";


    @Override
    public void logic() {


        titleBar.setListener((view, i, s) -> {

            onBackPressed();

        });
        titleBar.getCenterTextView().setText(R.string.txt_add_friend_from_qrcode);
        sp = getSharedPreferences("config", MODE_PRIVATE);



    }



    private void saveQrcodePicture() {

        // The cache is enabled before the permission request so that getDrawingCache can give a
        // snapshot of the frame when the result arrives.
        frQrcodeLayout.setDrawingCacheEnabled(true);

        // requestEachCombined emits one combined result for both permissions, so granted is true
        // only when read and write are both granted.
        subscription.add(mRxPermission.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe (permission -> {
                    if (permission.granted) {
                        // `permission.name` is granted !

                        if (CommonUtils.saveImageToGallery(getActivity(), frQrcodeLayout.getDrawingCache())) {
                            // The cache is switched off after a successful save.
                            frQrcodeLayout.setDrawingCacheEnabled(false);
                            ToastUtils.showShort(getString(R.string.txt_picture_saved));

                        } else {

                            ToastUtils.showShort(getString(R.string.txt_picture_saved_fail));
                        }


                    }

                }));


    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {

        RxUtil.click(btnDownload)
                .subscribe(o -> {
                    saveQrcodePicture();
                });

    }


    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initViewModel(viewModel = new AccountViewModel(getActivity()));

        // The callback receives the code content as a string and passes it to the encoder.
        viewModel.getQrcode(s -> {
            createMyQRCodeWithLogo(s);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the encode and permission subscriptions that were added to subscription.
        subscription.clear();
    }


    @Override
    public int initLayout() {
        return R.layout.activity_my_qrcode;
    }


    private void createMyQRCodeWithLogo(String content) {
        // Encoding runs off the main thread; the emitter sends a bitmap only when the encoder
        // returns one that is not null.
        subscription.add(Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap = createMyQRcode(content);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        ivCard.setImageBitmap(bitmap);
                    } else {
                        ToastUtils.showShort(R.string.txt_qrocode_error);
                    }
                }));
    }

    private Bitmap createMyQRcode(String s) {
        // The size is 220 dp converted to pixels for this device, for example 660 px at density 3.
        return QRCodeEncoder.syncEncodeQRCode(s, BGAQRCodeUtil.dp2px(getActivity(), 220));
    }
}
