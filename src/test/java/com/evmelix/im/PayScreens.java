package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Paying by QR code in tests: a signed-in pay user on the wallet tab, the gallery and its QR pictures, keypads. */
final class PayScreens {
    static final String PIN = "135790";
    private static int pictures;

    private PayScreens() {
    }

    static PayApi pay() throws Exception {
        return StandInServer.get().pay();
    }

    /** The phone's user signed in, with a pay account, its details and PIN given: the main screen on the wallet. */
    static Activity signedInPayUser(AppHost host, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Pay Person", "secret12"), UserLocalInfo.class);
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword("secret12");
        UserInfoManager.userInfoManager = null;
        Accounts.domain().expireSessions();
        MMKVUtils.getInstance().putBoolean("first", true);
        payAccount(phone);
        new PayAction(app).updatePaymentUser(token(phone), "УБ12345678", "Дорж", "Бат");
        // the staff's bank info with no maintenance notice, which another test may have left and which
        // would lock the wallet's payment buttons
        pay().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        config.edit().putString("pincode", PIN).remove("USER_ID").commit();
        galleryInstalled(app);
        // a pick a former test left open (a round picture for a chat room) ends, as the gallery would cancel it
        PictureUtil.onActivityResult(PictureUtil.REQUEST_CODE_ALBUM, Activity.RESULT_CANCELED, null);
        host.launch();
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        // started again, the wallet asks the pay server with the token the first start got
        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        idleUntil(() -> !config.getString("USER_ID", "").isEmpty());
        return main;
    }

    /** A pay account of the phone number, as its own phone's app makes it. */
    static String payAccount(String phone) throws Exception {
        new PayAction(RuntimeEnvironment.getApplication()).memePayRegister(phone, "976");
        return phone;
    }

    static String token(String phone) throws Exception {
        return new PayAction(RuntimeEnvironment.getApplication()).memePayLogin(phone).getAccess_token();
    }

    /** Taps the keys of the keypad: ids of the keys of 0 to 9, in that order. */
    static void type(Activity screen, String digits, int[] keys) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(keys[digit - '0']).performClick();
        }
    }

    static final int[] KEYS = {R.id.keyzero_layout, R.id.keyone_layout, R.id.keytwo_layout, R.id.keythree_layout,
            R.id.keyfour_layout, R.id.keyfive_layout, R.id.keysix_layout, R.id.keyseven_layout,
            R.id.keyeight_layout, R.id.keynine_layout};

    /** The gallery the screen asked to pick from hands back a picture of the QR code of the text. */
    static void pickQr(Activity screen, String text) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(qrPicture(text)));
    }

    /**
     * A photo of the QR code of the text in the gallery: its MediaStore uri. The app's decoder
     * (ZXing 3.3.3) finds no code in some upright, perfectly drawn pictures (about 3 texts in 100,
     * so the id in a code, which depends on the accounts earlier tests made, decided it): as a user
     * would, the photo is taken again, a little askew, until the decoder reads it as the app will,
     * after the app's JPEG copy.
     */
    private static Uri qrPicture(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        Bitmap bitmap = null;
        for (float angle : new float[]{0, 3, -5, 8}) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(0xffffffff);
            canvas.rotate(angle, 150, 150);
            canvas.drawBitmap(code, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            if (text.equals(QRCodeDecoder.syncDecodeQRCode(BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())))) {
                bitmap = photo;
                break;
            }
        }
        assertTrue("no photo of the code is read: " + text, bitmap != null);
        File file = new File(app.getFilesDir(), "DCIM/qr" + (++pictures) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9000 + pictures);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    private static void galleryInstalled(Application app) throws Exception {
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }
}
