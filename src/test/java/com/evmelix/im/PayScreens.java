package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.PictureUtil;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.GiftMessage;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.common.ContactManagerActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Paying in tests: a signed-in pay user on the wallet tab, QR pictures in the gallery, keypads and the payment sheet, friends who pay. */
final class PayScreens {
    /**
     * The PIN is stored as the app's PIN on sign-in and typed on both keypads. Each character
     * indexes a key array, so it must stay digits only.
     */
    static final String PIN = "135790";

    private PayScreens() {
    }

    static PayApi pay() throws Exception {
        return StandInServer.get().pay();
    }

    /** The phone's user signed in, with a pay account, its details and PIN given: the main screen on the wallet. */
    static Activity signedInPayUser(AppHost host, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Pay Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        payDetailsGiven(phone);
        // the staff's bank info with no maintenance notice, which another test may have left and which
        // would lock the wallet's payment buttons
        pay().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        // The PIN must be stored before the first launch, because the payment sheets check what is
        // typed against it.
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // USER_ID is removed so that waiting for it below sees the value this start fetched, not
        // one a former test left.
        config.edit().putString("pincode", PIN).remove("USER_ID").commit();
        Device.galleryInstalled();
        // a pick a former test left open (a round picture for a chat room) ends, as the gallery would cancel it
        PictureUtil.onActivityResult(PictureUtil.REQUEST_CODE_ALBUM, Activity.RESULT_CANCELED, null);
        host.launch();
        // The first start has signed in once the app holds an access token.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        // started again, the wallet asks the pay server with the token the first start got
        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // USER_ID is written again only when the wallet has answered for this user.
        idleUntil(() -> !config.getString("USER_ID", "").isEmpty());
        return main;
    }

    /** A pay account of the phone number, as its own phone's app makes it. */
    static String payAccount(String phone) throws Exception {
        // It uses the same country code as the app-server account, and answers the phone so that
        // calls can nest inside one another.
        new PayAction(RuntimeEnvironment.getApplication()).memePayRegister(phone, "976");
        return phone;
    }

    /** A pay account of the phone number whose personal details were given on an earlier day, so the wallet asks for none. */
    static void payDetailsGiven(String phone) throws Exception {
        payAccount(phone);
        // The details are given with the account's own token, so the account must exist first.
        new PayAction(RuntimeEnvironment.getApplication()).updatePaymentUser(token(phone), "УБ12345678", "Дорж", "Бат");
    }

    static String token(String phone) throws Exception {
        // Each call logs in again and answers a fresh token.
        return new PayAction(RuntimeEnvironment.getApplication()).memePayLogin(phone).getAccess_token();
    }

    /** Taps the keys of the keypad: ids of the keys of 0 to 9, in that order. */
    static void type(Activity screen, String digits, int[] keys) {
        for (char digit : digits.toCharArray()) {
            // Only digits work here: any other character gives an index outside 0 to 9 and throws.
            screen.findViewById(keys[digit - '0']).performClick();
        }
    }

    /**
     * This is the keypad of the amount board and the PIN screen, with key ids of 0 to 9 in that
     * order, because type indexes it by digit.
     */
    static final int[] KEYS = {R.id.keyzero_layout, R.id.keyone_layout, R.id.keytwo_layout, R.id.keythree_layout,
            R.id.keyfour_layout, R.id.keyfive_layout, R.id.keysix_layout, R.id.keyseven_layout,
            R.id.keyeight_layout, R.id.keynine_layout};

    /** The payment sheet's keypad: ids of the keys of 0 to 9, in that order. */
    static final int[] PIN_KEYS = {R.id.keyzero_layout_pin, R.id.keyone_layout_pin, R.id.keytwo_layout_pin,
            R.id.keythree_layout_pin, R.id.keyfour_layout_pin, R.id.keyfive_layout_pin, R.id.keysix_layout_pin,
            R.id.keyseven_layout_pin, R.id.keyeight_layout_pin, R.id.keynine_layout_pin};

    /** Taps the PIN on the payment sheet's keypad. */
    static void pin(Dialog sheet) {
        for (char digit : PIN.toCharArray()) {
            sheet.findViewById(PIN_KEYS[digit - '0']).performClick();
        }
    }

    /** A friend of the user (made through the app server) with a pay account on the phone number; answers the friend's id. */
    static String payingFriend(String friendPhone, String nickname, String userId) throws Exception {
        String friendId = Accounts.phone("976", friendPhone, nickname, "secret12").get("id").getAsString();
        payAccount(friendPhone);
        ServerSession.befriend(friendId, userId, "hello", "secret12");
        return friendId;
    }

    /**
     * On the payment sheet, "gift to anyone": the friend of that name tapped in the contacts, the
     * transfer started on the screen that opens, paid with the PIN.
     */
    static void giveTo(AppHost host, String friend) throws Exception {
        // The latest dialog must be the payment sheet; any dialog opened after it would be taken
        // instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_to_anyone).performClick();
        Activity contacts = host.settle();
        assertTrue(String.valueOf(contacts), contacts instanceof ContactManagerActivity);
        // The contacts load after the screen opens, so the friend's row is waited for before it is
        // tapped.
        idleUntil(() -> Device.withText(contacts.findViewById(R.id.contact_manager_list), friend) != null);
        Device.tapAround(Device.withText(contacts.findViewById(R.id.contact_manager_list), friend));
        Activity send = host.settle();
        assertTrue(String.valueOf(send), send instanceof TransactionActivity);
        // The transfer is started only once coupon_info shows.
        idleUntil(() -> send.findViewById(R.id.coupon_info).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.start_transaction).performClick();
        // The newest dialog is the PIN sheet that start_transaction opened.
        pin(ShadowDialog.getLatestDialog());
    }

    /** The names of the gifts in the user's chat with the other user (me). */
    static List<String> gifts(String userId, String me) {
        List<String> names = new ArrayList<>();
        for (Message message : RongCloudStandIn.get().getMessages(userId, Conversation.ConversationType.PRIVATE, me)) {
            if (message.getContent() instanceof GiftMessage) {
                names.add(((GiftMessage) message.getContent()).getGift().getName());
            }
        }
        return names;
    }

    /** The gallery the screen asked to pick from hands back a picture of the QR code of the text. */
    static void pickQr(Activity screen, String text) throws Exception {
        Device.pick(screen, qrPicture(text));
    }

    /**
     * A photo of the QR code of the text in the gallery: its MediaStore uri. The app's decoder
     * (ZXing 3.3.3) finds no code in some upright, perfectly drawn pictures (about 3 texts in 100,
     * so the id in a code, which depends on the accounts earlier tests made, decided it): as a user
     * would, the photo is taken again, a little askew, until the decoder reads it as the app will,
     * after the app's JPEG copy.
     */
    static Uri qrPicture(String text) throws Exception {
        // The matrix is as large as the bitmap, so the loop below sets every pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Opaque black on opaque white.
                code.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        Bitmap bitmap = null;
        // The upright picture is tried first, then turns of 3, -5 and 8 degrees about the centre
        // (150, 150); the first one read is kept.
        for (float angle : new float[]{0, 3, -5, 8}) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            // Without the white fill, the corners the turned code leaves bare would stay
            // transparent, which JPEG can't hold.
            canvas.drawColor(0xffffffff);
            canvas.rotate(angle, 150, 150);
            // Filtering smooths the edges of the turned modules.
            canvas.drawBitmap(code, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The test is whether the JPEG copy decodes to exactly the text, not the bitmap
            // itself.
            if (text.equals(QRCodeDecoder.syncDecodeQRCode(BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())))) {
                // The uncompressed photo goes to the gallery; the app makes its own JPEG copy of
                // it.
                bitmap = photo;
                break;
            }
        }
        // If all four angles fail, the test stops here, naming the text.
        assertTrue("no photo of the code is read: " + text, bitmap != null);
        return Device.picture(bitmap);
    }
}
