/*
 * Scans QR codes with the camera, or decodes one from a gallery picture, and routes the text by
 * splitting it on "-" and checking the part count and a 32-character MD5 hex prefix. The routes
 * are coupon redemption through AsyncTaskManager, a direct transfer screen, a user lookup
 * (USERINFO) and a merchant promo lookup (MERCHANTPROMO). It also shows the user's own QR, built
 * in the format the user route parses. memeQrLoading stores qrdata, commercedata and merchant_id
 * before calling request, so doInBackground and onSuccess can read them when the result arrives
 * under the same code. The readQr flag drops further decodes once a scan is accepted, and onResume
 * clears it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ToastUtils;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.im.R;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CouponUseResponse;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.utils.CharUtil;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.utilities.PermissionCheckUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

/**
 * Screens are configured through static setters on the target activity classes before an Intent to
 * that class is started, so a setter must be called before its startActivity.
 */
public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    private CodeScanner mCodeScanner;
    private LinearLayout back_click_panel;
    private TextView my_qr, qr_caution, qr_title;
    private CodeScannerView scanner_view;
    private String sendPhone;
    private Long sendUserId;
    /**
     * Request codes passed to request(); doInBackground and onSuccess switch on the same values.
     */
    private static final int USERINFO = 101;
    private static final int MERCHANTPROMO = 102;
    /**
     * Set from the scanned payload just before request(MERCHANTPROMO), because doInBackground
     * reads it through getMerchant_id.
     */
    private Long merchant_id;
    /**
     * Decrypted second part of a commerce QR. onSuccess reads its "-" parts as [0] merchant id,
     * [1] amount, [2] phone and [4] invoice id.
     */
    String commercedata;
    /**
     * Parts of the last scan. onSuccess compares qrdata[0] with the tag hashes to decide which
     * MERCHANTPROMO branch to take.
     */
    private String[] qrdata;
    /**
     * Static state shared with whatever screen sets it. While couponId is non-null, a one-part
     * scan redeems that coupon, and every redemption response resets both fields.
     */
    public static Boolean coupon_use;
    public static Long couponId;
    public static Long getCouponId() {
        return couponId;
    }

    public static void setCouponId(Long couponId) {
        QRcodeActivity.couponId = couponId;
    }

    /**
     * Maps null to false, so callers always get a non-null Boolean.
     */
    public static Boolean getCoupon_use() {
        if(coupon_use==null)
            return false;
         else
            return coupon_use;

    }

    public static void setCoupon_use(Boolean coupon_use) {
        QRcodeActivity.coupon_use = coupon_use;
    }

    /**
     * Gate for memeQrLoading. It is set true once a scan is accepted so repeated decodes of the
     * same code do nothing, and reset in onResume and on most error paths.
     */
    private Boolean readQr = false;
    private Boolean flash_on = false;
    /**
     * Used only for the coupon request, which has its own listener instead of this activity's
     * doInBackground and onSuccess.
     */
    private AsyncTaskManager atm = AsyncTaskManager.getInstance(this);
    public final CompositeDisposable subscription = new CompositeDisposable();
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private String[] PERMISSIONS = {Manifest.permission.CAMERA};
    private int[] GRANT = {PackageManager.PERMISSION_GRANTED};
    private TextView coinammount,description;
    private ImageView btn_qrfromlocal,qrImg;
    /**
     * Instance used only for getClass() when building intents to the amount screen.
     */
    private CoinDigitsBoardActivity inputAmount = new CoinDigitsBoardActivity();
    /**
     * Handled by the anonymous listener in memeQrLoading, not by the activity's onSuccess switch.
     */
    private static final int USE_COUPON = 202;
    private Context context;

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        changeStatusBarTxtColor(QRcodeActivity.this);
        changeBaseLayout(R.color.white, R.color.white, 0);

        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        context = this;
        // Must be assigned before generateQr below, which reads USER_ID from these preferences.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        scanner_view = (CodeScannerView) findViewById(R.id.scanner_view);
        // The scanner exists before the permission callback runs, since a granted result calls
        // startPreview on it.
        mCodeScanner = new CodeScanner(this, scanner_view);

        String[] permission = new String[] {Manifest.permission.CAMERA};
        PermissionCheckUtil.requestPermissions((Activity)context, permission,
                isGranted -> {
                    if(isGranted) {
                        mCodeScanner.startPreview();
                    }else {
                        PermissionCheckUtil.showPermissionSettingAlert((Activity)context,
                                getString(R.string.permissions_camera_msg));
                    }
                });
        my_qr= (TextView) findViewById(R.id.my_qr);
        qr_caution = (TextView) findViewById(R.id.qr_caution);
        qr_title = (TextView) findViewById(R.id.qr_title);
        qrImg = (ImageView) findViewById(R.id.qrimg);
        // Needs both qrImg, found just above, and sp, so it cannot move above those assignments.
        generateQr();



        txtBarcodeValue = (TextView) findViewById(R.id.txtBarcodeValue);
        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);
        TextView back_icon = (TextView) findViewById(R.id.back_icon);
        ImageView btn_light = (ImageView) findViewById(R.id.btn_light);
        PayCommon.firebaseEventLogger(QRcodeActivity.this, "AOS", "aos_accessqr");

        back_click_panel = (LinearLayout) findViewById(R.id.back_click_panel);
        back_icon.setTypeface(fontAwesomeSolidFont);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.white));
        // Calls the base class implementation directly, so this panel always leaves the screen the
        // standard way.
        back_click_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRcodeActivity.super.onBackPressed();
            }
        });

        if(ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }

        // Lets the user pick a saved picture instead of pointing the camera at a code.
        btn_qrfromlocal = (ImageView) findViewById(R.id.btn_qrfromlocal);
        btn_qrfromlocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectPhoto();
            }
        });
    }

    private AccountViewModel viewModel;
    /**
     * Subscribes to the view model's error stream. Null errors or errors with an empty message are
     * ignored; any other error is cleared on the view model and nothing is shown to the user.
     */
    public void initViewModel(BaseViewModel viewModel) {
        this.viewModel = (AccountViewModel) viewModel;
        if (this.viewModel == null)
            return;
        bindData(viewModel.getError(), throwable -> {
            if (throwable == null || TextUtils.isEmpty(throwable.getMessage()) || viewModel == null)
                return;
            viewModel.clearError();
        });
    }
    TextView txtBarcodeValue;
    private SharedPreferences sp;
    /**
     * Checks whether the camera permission is granted.
     * @return true if granted
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(QRcodeActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a launched screen reopens scanning, since readQr was set true when that
        // screen was started.
        readQr = false;
        if(checkPermission()) {
            // Stopping before starting restarts the preview cleanly after onPause released the
            // camera.
            mCodeScanner.stopPreview();
            mCodeScanner.startPreview();
            // The callback is registered only when permission is already granted. If permission is
            // granted later, the preview starts, but decodes have no callback until the next
            // onResume.
            mCodeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(@NonNull final Result result) {
                    // Moves routing onto the UI thread, because memeQrLoading starts activities
                    // and shows dialogs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String finaldata = result.getText();
                            // For example, "abc-12" splits into ["abc", "12"], a two-part payload.
                            // Trailing empty parts are dropped, so "abc-" gives a one-part array.
                            String[] finaldatasplit = finaldata.split("-");
                            memeQrLoading(finaldatasplit);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Frees the camera whenever the screen leaves the foreground; onResume starts it again.
        mCodeScanner.releaseResources();
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only results for PERMISSION_REQUEST_CODE are handled. Results for any other request code
        // are ignored here.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCodeScanner.startPreview();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ContextCompat.checkSelfPermission(QRcodeActivity.this, Manifest.permission.CAMERA);
                    }
                }
                break;
        }
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread. Each disposable goes into
     * subscription so all of them can be disposed together.
     */
    public <T> void bindData(Observable<T> observable, Consumer<? super T> onNext, Consumer<Throwable> throwable) {
        subscription.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, throwable));

    }

    /**
     * Same as the three-argument overload, but errors are swallowed by an empty handler.
     */
    public <T> void bindData(Observable<T> observable, Consumer<? super T> onNext) {
        subscription.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, throwable -> {

        }));
    }


    /**
     * The payload is "<wordEncrypt tag>-<USER_ID>", the same shape the memeuser branch of
     * memeQrLoading parses. Part [1] becomes the user id.
     */
    private void generateQr() {
        try {
            String qrString = wordEncrypt("memeuser")+"-"+sp.getString("USER_ID", "");
            Bitmap bitmap = encodeAsBitmap(qrString);
            qrImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    /**
     * Encodes a 600x600 QR matrix. It returns null if the writer throws IllegalArgumentException,
     * and setImageBitmap(null) then leaves the image empty.
     */
    public static Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, 600, 600, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            // Pixels are row-major. With w = 600, module (5, 2) lands at 2 * 600 + 5 = 1205.
            int offset = y * w;
            for (int x = 0; x < w; x++) {

                // Dark modules are opaque black. Light modules are 0, which is fully transparent
                // in ARGB_8888, so the view background shows through.
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : 0;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 600, 0, 0, w, h);
        return bitmap;
    }


    /**
     * The sheet is not cancelable, so the only way out is the OK button, which leaves the screen
     * with the slide animation.
     */
    public void showSuccessInfo(){
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_card_info_msg);
        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(this.getResources().getColor(R.color.bg_transparent_back));
        TextView msg = (TextView) dialog.findViewById(R.id.thank_u);
        msg.setTypeface(null, Typeface.BOLD);
        dialog.setCancelable(false);
        ((Button) dialog.findViewById(R.id.btn_cardinfo_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRcodeActivity.this.onBackPressed();
                QRcodeActivity.this.overridePendingTransition(R.anim.up_from_bottom,
                        R.anim.up_from_bottom);
            }
        });
        dialog.show();
    }

    /**
     * Reuses the success layout but puts fail_msg in both the title and the message.
     */
    public void showFailInfo(){
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_card_info_msg);
        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(this.getResources().getColor(R.color.bg_transparent_back));
        TextView msg = (TextView) dialog.findViewById(R.id.thank_u);
        msg.setText(getString(R.string.fail_msg)) ;
        TextView description = (TextView) dialog.findViewById(R.id.msg);
        description.setText(this.getResources().getString(R.string.fail_msg));
        msg.setTypeface(null, Typeface.BOLD);
        dialog.setCancelable(false);
        ((Button) dialog.findViewById(R.id.btn_cardinfo_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRcodeActivity.this.onBackPressed();
                QRcodeActivity.this.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
            }
        });
        dialog.show();
    }



    /**
     * Each call sends the stored ACCESS_TOKEN, or an empty token if none is saved. An unknown code
     * returns null, which makes onSuccess finish the screen.
     */
    @Override
    public Object doInBackground(int code, String parameter) throws HttpException {
        switch (code) {
            case USERINFO:
                return payaction.userInfoById(sp.getString("ACCESS_TOKEN", ""),
                        sendUserId);

            case MERCHANTPROMO:
                return payaction.promoList(sp.getString("ACCESS_TOKEN", ""),
                        getMerchant_id());
        }
        return null;
    }

    @Override
    public void onSuccess(int code, Object result) {
        // A null result from either request closes the scanner without any message.
        if (result == null) {
            finish();
            return;
        }
        switch (code) {
            case USERINFO:

                try {
                    UserInfoResponse responseContent = (UserInfoResponse) result;
                    if (responseContent.getStatus() == 200) {
                        // Takes the first user of the response. An empty list throws, and the
                        // catch below shows the wrong-QR dialog.
                        sendPhone = responseContent.getUser().get(0).getUsername();
                        CoinDigitsBoardActivity inputAmount = new CoinDigitsBoardActivity();
                        // Clears any merchant id left over from an earlier merchant scan, then
                        // sets phone and use status 1 before launching the amount screen.
                        CoinDigitsBoardActivity.setMerchant_id(null);
                        CoinDigitsBoardActivity.setPhone(sendPhone);
                        CoinDigitsBoardActivity.setUse_status(1);
                        Intent intent = new Intent(context, inputAmount.getClass());
                        context.startActivity(intent);
                        finish();
                    } else {
                        showWrongQr();
                        // Only the non-200 path resets the coupon state; the exception path does
                        // not.
                        setCouponId(null);
                        setCoupon_use(false);
                    }
                } catch (Exception e) {
                    showWrongQr();
                }
                break;

            case MERCHANTPROMO:

                try {
                    // Blocks further decodes while the next screen is being chosen.
                    readQr = true;
                    PromoListResponse responseContent = (PromoListResponse) result;
                    CoinDigitsBoardActivity digitsBoard = new CoinDigitsBoardActivity();
                    digitsBoard.setPromo(false);
                    Intent intent = new Intent(context, digitsBoard.getClass());
                    // If commercedata is null, innerdata stays {""}. The commerce branch's
                    // innerdata[1] then throws, and the catch shows the wrong-QR dialog.
                    String[] innerdata= {""};
                    if(commercedata!=null) {
                        if (qrdata[0].equals(wordEncrypt("memecommerce"))) {
                            innerdata = commercedata.split("-");
                        } else {
                            innerdata = commercedata.split("-");
                        }
                    }
                    if (qrdata[0].equals(wordEncrypt("memecommerce"))) {
                        // Example: decrypted "15-2500-P-X-INV9" gives amount 2500, phone "P",
                        // merchant 15 and invoice "INV9". Part [3] is not read.
                        CoinDigitsBoardActivity.setAmmount_balance(new BigDecimal(innerdata[1]));
                        digitsBoard.setPromo(true);
                        CoinDigitsBoardActivity.setUse_status(21);
                        CoinDigitsBoardActivity.setIsmerchant(1);
                        CoinDigitsBoardActivity.setPhone(innerdata[2]);
                        CoinDigitsBoardActivity.setMerchant_id(Long.parseLong(innerdata[0]));
                        // If USER_ID is missing, Long.parseLong(null) throws
                        // NumberFormatException, which lands in the catch below.
                        CoinDigitsBoardActivity.setUserid(Long.parseLong(sp.getString("USER_ID", null)));
                        CoinDigitsBoardActivity.setInvoiceId(innerdata[4]);

                        // promo_calc is written to the shared "config" preferences: 1 when promo
                        // codes exist and the promo list opens first, 0 when the amount screen
                        // opens directly.
                        if(responseContent.getStatus() == 200){
                            if(responseContent.getPromocode().size()>0){
                                digitsBoard.setPromo(true);
                                getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 1).apply();

                                PromoListActivity promoListActivity = new PromoListActivity();
                                PromoListActivity.setPromocode(responseContent.getPromocode());
                                // The prepared amount intent is handed to the promo list so it can
                                // continue to that screen afterwards.
                                PromoListActivity.setSkipActivity(intent);
                                PromoListActivity.setEnterAmount(false);
                                PromoListActivity.setMerchant_id(Long.parseLong(innerdata[0]));
                                Intent intent2 = new Intent(QRcodeActivity.this, promoListActivity.getClass());
                                // NO_HISTORY keeps the promo list off the back stack once the user
                                // moves on from it.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                QRcodeActivity.this.startActivity(intent2);
                            }else{
                                getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 0).apply();
                                digitsBoard.setPromo(false);
                                QRcodeActivity.this.startActivity(intent);
                            }
                        }else{
                            getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 0).apply();
                            digitsBoard.setPromo(false);
                            QRcodeActivity.this.startActivity(intent);
                        }
                    }else if (qrdata[0].equals(wordEncrypt("mememerchant"))) {
                        if (responseContent.getStatus() == 200) {
                            if(responseContent.getPromocode().size()>0) {
                                getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 1).apply();

                                PromoListActivity promoListActivity = new PromoListActivity();
                                promoListActivity.setEnterAmount(true);
                                digitsBoard.setPromo(true);
                                PromoListActivity.setPromocode(responseContent.getPromocode());
                                promoListActivity.setSkipActivity(intent);
                                PromoListActivity.setMerchant_id(Long.parseLong(qrdata[1]));
                                Intent intent2 = new Intent(QRcodeActivity.this, promoListActivity.getClass());
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                QRcodeActivity.this.startActivity(intent2);
                            }else {
                                Intent intent1 = new Intent(context, inputAmount.getClass());
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 0).apply();
                                digitsBoard.setPromo(false);
                                QRcodeActivity.this.startActivity(intent1);
                            }
                        } else {
                            Intent intent1 = new Intent(context, inputAmount.getClass());
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            QRcodeActivity.this.startActivity(intent1);
                        }
                    }
                    // Reached after any branch that did not throw, so the scanner closes once the
                    // next screen has been started.
                    finish();
                } catch (Exception e) {
                    showWrongQr();
                }
                break;
        }
    }

    private void showWrongQr(){
        showWrongQrDialog();

    }
    /**
     * Tapping dialog_close cancels the dialog and leaves the screen. Because the dialog is
     * cancelable, back only dismisses it and scanning stays on.
     */
    private void showWrongQrDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.item_alert_dialog);

        TextView btnClosePayDialog = (TextView) dialog.findViewById(R.id.btnClosePayDialog);
        TextView icon = (TextView) dialog.findViewById(R.id.icon);
        TextView err_msg = (TextView) dialog.findViewById(R.id.alert_message);
        LinearLayout inner = (LinearLayout) dialog.findViewById(R.id.dialog_close);

        err_msg.setTypeface(Typeface.DEFAULT_BOLD);
        btnClosePayDialog.setTypeface(Typeface.DEFAULT_BOLD);
        icon.setTypeface(fontAwesomeFont);

        inner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                QRcodeActivity.super.onBackPressed();
            }
        });
        LinearLayoutManager llManager=new LinearLayoutManager(this);
        llManager.setSmoothScrollbarEnabled(false);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);


        dialog.setCancelable(true);

        // Skips showing a window for an activity that is already closing, which can happen when a
        // network result arrives after finish().
        if(!((Activity) context).isFinishing())
        {
            dialog.show();
        }
    }
    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters;
     * tag prefixes in scanned codes are compared against it. It falls back to an empty string if
     * MD5 is unavailable.
     */
    public final static String wordEncrypt(String s){

        try {
            // Create MD5 Hash
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes the byte unsigned: byte -1 becomes 255 and "ff". The
                // loop then pads single digits, so 0x0A becomes "0a".
                String h = Integer.toHexString(aMessageDigest & 0xFF);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public Long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(Long merchant_id) {
        this.merchant_id = merchant_id;
    }
    // Dispatches a scanned QR payload by its number of "-"-separated parts
    private void memeQrLoading(String[] finaldatasplit){
        // Stored before any request so onSuccess can still read the parts after the network round
        // trip.
        qrdata = finaldatasplit;
        if (!readQr) {
            // A one-part scan is redeemed only while a coupon id is pending, and that part is
            // parsed as the Long passed to useCoupon. Without a pending coupon, a one-part scan
            // falls through to the final else and shows the wrong-QR dialog.
            if (finaldatasplit.length == 1 && getCouponId()!=null) {
                atm.request(USE_COUPON, new OnDataListener() {
                            @Override
                            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                                switch (requestCode) {
                                    case USE_COUPON:
                                        return payaction.useCoupon(sp.getString("ACCESS_TOKEN",""),
                                                getCouponId(),Long.parseLong(finaldatasplit[0]));
                                }
                                return null;
                            }

                            @Override
                            public void onSuccess(int requestCode, Object responseContent) {
                                // A null response leaves the coupon state untouched, so the coupon
                                // stays pending.
                                if (responseContent == null) {
                                    return;
                                }
                                switch (requestCode) {
                                    case USE_COUPON:
                                        CouponUseResponse couponUseResponse = (CouponUseResponse) responseContent;
                                        // Both outcomes clear the coupon state, so a later
                                        // one-part scan is not sent as a second redemption.
                                        if (couponUseResponse.getStatus()==200)
                                        {
                                            showSuccessInfo();
                                            setCouponId(null);
                                            setCoupon_use(false);
                                        } else {
                                            showFailInfo();
                                            setCouponId(null);
                                            setCoupon_use(false);
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int requestCode, int state, Object parameter) {

                            }
                        }
                );
            }else {
                // Five parts are [0] merchant id, [1] amount, [2] ismerchant flag, [3] phone and
                // [4] user id. For example "7-12.50-1-P-42" sends 12.50 to merchant 7. Any parse
                // error resets readQr and shows the wrong-QR dialog.
                if (finaldatasplit.length == 5) {

                    SendCoinInfoActivity sendCoinInfoActivity = new SendCoinInfoActivity();
                    Intent intent = new Intent(context, sendCoinInfoActivity.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    try {
                        SendCoinInfoActivity.setSendCoinCount(new BigDecimal(finaldatasplit[1]));
                        SendCoinInfoActivity.setTransfer_description(null);
                        SendCoinInfoActivity.setShowfingerprint(false);
                        SendCoinInfoActivity.setUse_status(20);
                        SendCoinInfoActivity.setIsmerchant(Integer.parseInt(finaldatasplit[2]));
                        SendCoinInfoActivity.setSend_phonenumber(finaldatasplit[3]);
                        SendCoinInfoActivity.setUser_id(finaldatasplit[4]);
                        SendCoinInfoActivity.setSendMerchant_id(Long.parseLong(finaldatasplit[0]));
                        startActivity(intent);
                        // Set only after startActivity succeeds, so a failed parse leaves scanning
                        // open.
                        readQr = true;
                    } catch (Exception e) {
                        readQr = false;
                        showWrongQr();
                    }
                } else if (finaldatasplit.length == 4) {

                    SendCoinInfoActivity sendCoinInfoActivity = new SendCoinInfoActivity();
                    Intent intent = new Intent(context, sendCoinInfoActivity.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    try {
                        SendCoinInfoActivity.setSendCoinCount(new BigDecimal(finaldatasplit[1]));
                        SendCoinInfoActivity.setTransfer_description(null);
                        SendCoinInfoActivity.setShowfingerprint(false);
                        SendCoinInfoActivity.setUse_status(20);
                        SendCoinInfoActivity.setIsmerchant(Integer.parseInt(finaldatasplit[2]));
                        SendCoinInfoActivity.setSend_phonenumber(finaldatasplit[0]);
                        SendCoinInfoActivity.setUser_id(finaldatasplit[3]);
                        startActivity(intent);
                        readQr = true;
                    } catch (Exception e) {
                        readQr = false;
                        showWrongQr();
                    }
                } else if (finaldatasplit.length == 2) {
                    if (finaldatasplit[0].equals(wordEncrypt("mememerchant"))) {
                        if(getCoupon_use()==null) {
                            readQr = false;
                            showWrongQr();
                            return;
                        }
                        // A merchant QR is rejected while a coupon use is pending.
                        if(getCoupon_use()){
                            readQr=false;
                            showWrongQr();
                            return;
                        }
                        CoinDigitsBoardActivity.setMerchant_id(Long.parseLong(finaldatasplit[1]));
                        CoinDigitsBoardActivity.setIsmerchant(1);
                        CoinDigitsBoardActivity.setUse_status(20);
                        Intent intent = new Intent(context, inputAmount.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        try {
                            // Must precede request(MERCHANTPROMO), since doInBackground reads
                            // merchant_id when the request runs.
                            setMerchant_id(Long.parseLong(finaldatasplit[1]));
                            request(MERCHANTPROMO);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            readQr = true;
                        } catch (Exception e) {
                            readQr = false;
                            showWrongQr();
                        }
                    } else if (finaldatasplit[0].equals(wordEncrypt("memeuser"))) {
                        // Parsed id for the USERINFO lookup. onSuccess then launches the amount
                        // screen with the returned username.
                        sendUserId = Long.parseLong(finaldatasplit[1]);
                        request(USERINFO);
                        readQr = true;
                    }else if(finaldatasplit[0].equals(wordEncrypt("memecommerce"))){
                        try {
                            // The second part is decrypted with CharUtil. Part [0] of the result
                            // is the merchant id, and the whole result is kept in commercedata for
                            // onSuccess.
                            commercedata =  CharUtil.decrypt(finaldatasplit[1], "meme$");
                            setMerchant_id(Long.parseLong(commercedata.split("-")[0]));
                            request(MERCHANTPROMO);
                        } catch (Exception e) {
                            e.printStackTrace();
                            readQr = false;
                            showWrongQr();
                        }
                    }else {
                        readQr = false;
                        showWrongQr();
                    }
                } else {
                    readQr = false;
                    showWrongQr();
                }
            }
        }
    }
    /**
     * Asks for storage read permission first. If it is refused, a settings alert with the storage
     * message is shown instead of the album.
     */
    private void openSelectPhoto() {
        String[] permission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionCheckUtil.requestPermissions((Activity)context, permission, isGranted -> {
            if(isGranted) {
                choosePicture(PictureUtil.REQUEST_CODE_ALBUM);
            }else {
                PermissionCheckUtil.showPermissionSettingAlert((Activity)context,
                        getString(R.string.permissions_storage_msg));
            }
        });
    }

    private void choosePicture(final int InputSource) {
        // The output size is set before choosePicture so it applies to this pick.
        PictureUtil.setOutputX(410);
        PictureUtil.setOutputY(400);
        PictureUtil.choosePicture((Activity)context, InputSource, new PictureUtil.PictureLoadCallBack() {
            @Override
            public void bitmapLoadSuccess(Bitmap resultBit, Uri resultUri) {
                try {
                    // The picture's path is decoded synchronously. A failed decode, a null result
                    // or an error in routing all end in the catch, which shows the try_again
                    // toast.
                    String result = QRCodeDecoder.syncDecodeQRCode(resultUri.getPath());
                    String[] finaldatasplit = result.split("-");
                    // Uses the same routing as a camera scan, so the readQr gate also applies to
                    // gallery pictures.
                    memeQrLoading(finaldatasplit);
                }catch (Exception exp){
                    ToastUtils.showLong(getResources().getString(R.string.try_again));
                }
            }

            @Override
            public void bitmapLoadFailure(String msg) {
                Log.d("Debug", "<ERROR>:"+msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to PictureUtil; without this the picture callback above never
        // fires.
        PictureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

    }
}
