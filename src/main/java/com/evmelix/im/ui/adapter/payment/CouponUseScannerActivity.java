/*
 * Lets the user key in an amount on an on-screen number pad, then turns it into a payment QR image
 * and opens the transfer screen. Each digit or backspace click rewrites the amount TextView
 * through currencyMask. Every click ends with a short vibration and a shake of that view. The send
 * button reads the user's phone from MMKV and the user and merchant ids from the "config"
 * preferences. It joins them with the amount into a dash-separated string, renders that with
 * encodeAsBitmap, and hands amount and image to SendCoinInfoActivity through setters before
 * starting it; camera start-up waits for the runtime permission result, and a scan result is
 * written into the description view before the screen closes.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;

import java.io.IOException;
import java.math.BigDecimal;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Implements the keypad click handling and ZXing's ResultHandler, so decoded scan text arrives in
 * handleResult.
 */
public class CouponUseScannerActivity extends BaseActivity implements View.OnClickListener, ZXingScannerView.ResultHandler {



    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SurfaceView surfaceView;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are ignored there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private static final String COMMA_SEPERATED = "###,###.###";
    /**
     * Boxed on purpose as a three-way state: null until a permission result arrives, then true or
     * false for the camera grant.
     */
    private Boolean cameraPermissionGranted;

    private Bitmap qrImg;
    /**
     * Static, so one camera source is shared by every instance of this screen and is held beyond
     * the life of any single one.
     */
    public static CameraSource cameraSource;
    /**
     * Kept so the permission callback can pass this activity to ActivityCompat, cast back to
     * Activity when the request is repeated.
     */
    private Context context;
    private TextView description;
    private TextView coinammount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_scanner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        setTitle(R.string.pay_qr_pay);


        context = this;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty grantResults means the request was interrupted; it is treated the same
                // as a denial and sets the flag to false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionGranted = true;
                    surfaceView = getSurfaceView();
                    cameraSource = getCameraSource();

                    try {

                        // Permission is checked again right before starting, since
                        // CameraSource.start needs it; if it is missing the same request is sent
                        // again and this callback runs anew with its result.
                        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            // Starting can throw IOException if the camera cannot be opened; that
                            // is only printed, and cameraPermissionGranted stays true.
                            cameraSource.start(surfaceView.getHolder());
                        } else {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    cameraPermissionGranted = false;
                }
        }

    }




    /**
     * Renders str as a 600 by 600 QR code into an ARGB bitmap. Set matrix cells become opaque
     * black and clear cells become 0, which is fully transparent, so the code shows over whatever
     * background holds the image. Returns null when MultiFormatWriter rejects the input with
     * IllegalArgumentException; WriterException is left to the caller.
     */
    private Bitmap encodeAsBitmap(View view, String str) throws WriterException {

        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, 600, 600, null);
        } catch (IllegalArgumentException e) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row-major layout: cell (x, y) lands at index y * w + x, so (3, 2) in a 600-wide
            // matrix is index 1203.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : 0;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is fixed at 600, the width asked of the writer, so it lines up with w as long
        // as the writer returns that width.
        bitmap.setPixels(pixels, 0, 600, 0, 0, w, h);

        return bitmap;
    }





    @Override
    public void onClick(View view) {

        // Both views are looked up on every click; description is assigned only here, so
        // handleResult needs at least one click to have run first.
        description = (TextView) findViewById(R.id.description);
        coinammount = (TextView) findViewById(R.id.coinammount);


        switch (view.getId()) {
            // Every digit key follows the same rule: its label is read from its TextView and an
            // empty label does nothing. While the amount is exactly "0", a one-character label
            // replaces it, so pressing 5 shows "5" and not "05". Otherwise the label is appended
            // and the whole string passes through currencyMask, so "12" then 3 gives
            // currencyMask("123").
            case R.id.keyone_layout:
                TextView keyone = (TextView) findViewById(R.id.keyone);
                if (keyone.getText() != null && !keyone.getText().equals("")) {
                    if (keyone.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyone.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyone.getText().toString()));
                    }
                }
                break;

            case R.id.keytwo_layout:
                TextView keytwo = (TextView) findViewById(R.id.keytwo);
                if (keytwo.getText() != null && !keytwo.getText().equals("")) {
                    if (keytwo.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keytwo.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keytwo.getText().toString()));

                    }
                }

                break;
            case R.id.keythree_layout:
                TextView keythree = (TextView) findViewById(R.id.keythree);
                if (keythree.getText() != null && !keythree.getText().equals("")) {
                    if (keythree.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keythree.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keythree.getText().toString()));

                    }
                }
                break;
            case R.id.keyfour_layout:
                TextView keyfour = (TextView) findViewById(R.id.keyfour);
                if (keyfour.getText() != null && !keyfour.getText().equals("")) {
                    if (keyfour.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyfour.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyfour.getText().toString()));

                    }
                }
                break;
            case R.id.keyfive_layout:
                TextView keyfive = (TextView) findViewById(R.id.keyfive);
                if (keyfive.getText() != null && !keyfive.getText().equals("")) {
                    if (keyfive.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyfive.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyfive.getText().toString()));

                    }
                }
                break;
            case R.id.keysix_layout:
                TextView keysix = (TextView) findViewById(R.id.keysix);
                if (keysix.getText() != null && !keysix.getText().equals("")) {
                    if (keysix.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keysix.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keysix.getText().toString()));

                    }
                }
                break;
            case R.id.keyseven_layout:
                TextView keyseven = (TextView) findViewById(R.id.keyseven);
                if (keyseven.getText() != null && !keyseven.getText().equals("")) {
                    if (keyseven.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyseven.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyseven.getText().toString()));

                    }
                }
                break;
            case R.id.keyeight_layout:
                TextView keyeight = (TextView) findViewById(R.id.keyeight);
                if (keyeight.getText() != null && !keyeight.getText().equals("")) {
                    if (keyeight.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyeight.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyeight.getText().toString()));

                    }
                }
                break;
            case R.id.keynine_layout:
                TextView keynine = (TextView) findViewById(R.id.keynine);
                if (keynine.getText() != null && !keynine.getText().equals("")) {
                    if (keynine.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keynine.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keynine.getText().toString()));

                    }
                }
                break;
            case R.id.keyzero_layout:
                TextView keyzero = (TextView) findViewById(R.id.keyzero);
                if (keyzero.getText() != null && !keyzero.getText().equals("")) {
                    // Pressing 0 while the amount is "0" writes "0" again, so leading zeros never
                    // build up.
                    if (keyzero.getText().length() == 1 && coinammount.getText().equals("0")) {
                        coinammount.setText(keyzero.getText().toString());
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyzero.getText().toString()));

                    }
                }
                break;

            case R.id.backspace_layout:
                // Drops the last character and re-masks the rest, so "345" becomes
                // currencyMask("34"); an amount of one character, or an empty one, falls back to
                // "0" instead of going blank.
                String str = coinammount.getText().toString();
                if (str.length() > 1) {
                    str = str.substring(0, str.length() - 1);
                    coinammount.setText(currencyMask(str));
                }
                else if(str.length()<=1){
                    coinammount.setText("0");
                }

                break;
            case R.id.send_coin:
                // A zero amount skips QR generation and does not open the transfer screen.
                if (!coinammount.getText().toString().equals("0")) {

                    try {
                        // Defaults describe a plain user: no merchant name, the phone number from
                        // the stored user info as id, and flag "0".
                        String sendmerchantname = "";
                        String sendmerchantid = "";
                        String ismerchant = "0";

                        SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", MODE_PRIVATE);
                        // The stored user object is used directly for getPhone, so a user must
                        // have been saved under "userinfo" before sending.
                        UserLocalInfo mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
                        sendmerchantid = mUserLocalInfo.getPhone();
                        final String userid = sp.getString("USER_ID", "");

                        // A non-empty MERCHANT_ID in the "config" preferences switches to merchant
                        // mode: the flag becomes "1" and the merchant id and name replace the
                        // phone and the empty name.
                        if (!"".equals(sp.getString("MERCHANT_ID", ""))) {
                            ismerchant = "1";
                            sendmerchantid = sp.getString("MERCHANT_ID", "");
                            sendmerchantname = sp.getString("MERCHANT_NAME", "");
                        }
                        String unformattedAmount = coinammount.getText().toString();
                        // Grouping commas are stripped before parsing, so "12,500" becomes 12500,
                        // and that plain long is what goes into the QR text.
                        String formatReplacedAmount = unformattedAmount.replace(",", "");
                        long amount = Long.parseLong(formatReplacedAmount);

                        String qrData = "";
                        if (sendmerchantid.equals(1)) {
                            qrData = ismerchant + "-" + sendmerchantid + "-" + amount + "-" + sendmerchantname + "-" +userid;
                        } else {
                            // Fields are joined with "-" in the order id, amount, flag, user id,
                            // for example the phone, 12500, "0" and the USER_ID preference.
                            qrData = sendmerchantid + "-" + amount + "-" + ismerchant + "-" +userid;
                        }
                        // qrImg keeps the last image made; if encoding throws WriterException the
                        // trace is printed and flow continues, so the earlier qrImg, or null, is
                        // handed on below.
                        qrImg = encodeAsBitmap(view, qrData);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Leaves only the switch; the vibration and shake after it still run for a
                    // zero amount.
                    break;
                }

                // The Intent below carries no extras: amount, description, fingerprint flag and QR
                // image are handed over through setters on this instance, whose class alone is
                // used to start the screen.
                SendCoinInfoActivity sendcoinactivity = new SendCoinInfoActivity();
                final String amountText = coinammount.getText().toString();
                // BigDecimal accepts a decimal point where Long.parseLong above does not.
                BigDecimal coinamount = new BigDecimal(amountText.replace(",", ""));
                sendcoinactivity.setSendCoinCount(coinamount);
                sendcoinactivity.setTransfer_description(null);
                sendcoinactivity.setShowfingerprint(false);
                sendcoinactivity.setQrImg(qrImg);


                startActivity(new Intent(this, sendcoinactivity.getClass()));
                // Zero for both animations turns off the transition between the two screens.
                overridePendingTransition(0, 0);

                break;


        }
        vibrateclick();
        coinammount.startAnimation(shakeAnimation(1));

    }

    /**
     * Returns a vertical translation from 10 to 20 pixels whose progress follows a sine wave
     * repeated counts times within 500 ms. The sine swings both ways, so with counts 1 the offset
     * runs 10, 20, 10, 0, 10 over half a second and the view ends where it started.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 0, 10, 20);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void vibrateclick() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(18);
    }



    @Override
    public void handleResult(final Result result) {
        description.setText(result.getText());
        onBackPressed();
    }

}
