package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.backend.PayCards;
import com.evmelix.commonview.InputCodeView;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardAddInfoActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardDetailActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardIssuerMerchantsListActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardListActivity;
import com.evmelix.plusservice.model.MembershipCardInsertRequestModel;
import com.evmelix.plusservice.model.MembershipCardInsertResponseModel;
import com.evmelix.plusservice.model.MembershipCardInsertVerifyRequestModel;
import com.evmelix.plusservice.server.PayAction;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Membership cards from the Me tab: added with the code texted to the card's phone, shown, removed. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardTest {
    /**
     * Shared by every test in the class for the whole run; each ++phones hands out a number no
     * earlier test used, so the first signed-in user gets 97920001 and the card phones that follow
     * get later numbers.
     */
    private static int phones = 97920000;
    private AppHost host;
    private Activity main;
    private String phone;
    private String shop;
    private long issuer;

    @Before
    public void signedIn() throws Exception {
        phone = String.valueOf(++phones);
        host = new AppHost(null);
        // Returns the GeneralActivity that the second launch opened; tests click its tabs and use
        // it as the Context for PayAction.
        main = PayScreens.signedInPayUser(host, phone);
        // each test's issuer has an id and name of its own, as the issuers stay for the whole run
        issuer = Long.parseLong(phone);
        shop = "Shop " + phone;
        // row() looks for this name in both the issuer list and the card list, and the detail test
        // expects the name and "77001122" back on the detail screen.
        cards().addIssuer(issuer, 3, shop, "/static/shop.png", "77001122", "Points on every visit");
    }

    @After
    public void letRequestsEnd() throws Exception {
        // The timer is a static field of the adapter, so it outlives the add screen; cancelling it
        // keeps one test's countdown from ticking on into the next.
        if (MembershipCardAddInfoPagerAdapter.myCountDownTimer != null) {
            MembershipCardAddInfoPagerAdapter.myCountDownTimer.cancel();
        }
        // Half a second of real time lets requests still in flight finish; the idle then runs the
        // callbacks they posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayCards cards() throws Exception {
        // sentCode on this store gives the last code texted to a phone, which is how the tests
        // read the code a user would get by SMS.
        return PayScreens.pay().cards();
    }

    @Test
    public void aCardAddedWithTheTextedCodeIsListed() throws Exception {
        Activity list = cardList();
        // The list header's right button opens the issuer list, and settle returns the activity
        // now on top.
        list.findViewById(R.id.common_header_button_right).performClick();
        Activity issuers = host.settle();
        assertTrue(String.valueOf(issuers), issuers instanceof MembershipCardIssuerMerchantsListActivity);
        RecyclerView rows = issuers.findViewById(R.id.membershipCardIssuerListLayout);
        // The adapter is set only once the issuers have loaded, so rows cannot be searched before
        // that.
        idleUntil(() -> rows.getAdapter() != null);
        View row = row(rows, shop);
        row.findViewById(R.id.common_singleline_button_root).performClick();
        Activity add = host.settle();
        assertTrue(String.valueOf(add), add instanceof MembershipCardAddInfoActivity);

        // A card phone no earlier test used, so sentCode cannot return a code texted to someone
        // else.
        String cardPhone = String.valueOf(++phones);
        typeNumbers(add, "12345678", cardPhone);
        // The server texts the code only after the second button press in typeNumbers.
        idleUntil(() -> cards().sentCode(cardPhone) != null);
        enterCode(add, cards().sentCode(cardPhone));
        String registered = add.getString(R.string.your_membershipcard_registered_successfully);
        // title() stays null until a showing info dialog exists, so this polls until the success
        // dialog appears.
        idleUntil(() -> registered.equals(title(ShadowDialog.getLatestDialog())));
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog's button leads back to the card list.
        done.findViewById(R.id.dialog_info_button).performClick();
        Activity listed = host.settle();
        assertTrue(String.valueOf(listed), listed instanceof MembershipCardListActivity);
        RecyclerView mine = listed.findViewById(R.id.membershipCardListLayout);
        // The user is new, so a count of exactly one means this card and nothing else.
        idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        View card = row(mine, shop);
        assertEquals("12345678", ((TextView) card.findViewById(R.id.membershipCardNumber)).getText().toString());
    }

    @Test
    public void aCardShowsItsNumberAndItsQrCode() throws Exception {
        // The card is created and verified through the API, so it is already in the list when the
        // list opens.
        held("87654321");
        RecyclerView mine = cardList().findViewById(R.id.membershipCardListLayout);
        idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        row(mine, shop).findViewById(R.id.membershipCardRootLayout).performClick();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof MembershipCardDetailActivity);
        // The number is filled in asynchronously; header title and support phone are read only
        // after it appears.
        idleUntil(() -> "87654321".equals(((TextView) detail.findViewById(R.id.membershipCardNumber)).getText().toString()));
        assertEquals(shop, ((TextView) detail.findViewById(R.id.common_header_title)).getText().toString());
        assertEquals("77001122", ((TextView) detail.findViewById(R.id.membershipCardInfoAboutPhone)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.membershipCardInfoQR)).getDrawable()).getBitmap();
        // The QR encodes MISC.wordEncrypt of the number rather than the number itself, and sameAs
        // compares the two bitmaps pixel by pixel.
        assertTrue(qr.sameAs(MISC.encodeAsBitmap(MISC.wordEncrypt("87654321"))));
    }

    @Test
    public void aCardRemovedByALongPressLeavesTheList() throws Exception {
        held("11112222");
        RecyclerView mine = cardList().findViewById(R.id.membershipCardListLayout);
        idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        View card = row(mine, shop);
        // The long press reveals the remove control inside that same row.
        card.findViewById(R.id.membershipCardRootLayout).performLongClick();
        View remove = card.findViewById(R.id.membershipCardRemoveLayout);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Confirms the removal in the info dialog that the remove click opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_button).performClick();
        idleUntil(() -> mine.getAdapter().getItemCount() == 0);
        // Checks the server with a fresh token, not just the screen: the user holds no card
        // afterwards.
        assertTrue(new PayAction(main).MembershipCardListByUser(PayScreens.token(phone)).response.isEmpty());
    }

    /**
     * The code counts only as the last one texted (the app checks what it typed against it, the
     * server again); a card the account holds already is told apart (201).
     */
    @Test
    public void onlyTheLastTextedCodeAddsTheCardAndAHeldCardIsNotAddedTwice() throws Exception {
        Activity add = addScreen();
        String cardPhone = String.valueOf(++phones);
        typeNumbers(add, "55556666", cardPhone);
        idleUntil(() -> cards().sentCode(cardPhone) != null);
        String first = cards().sentCode(cardPhone);
        View resend = add.findViewById(R.id.membershipCardAddInfoVerificationTryAgain);
        // The resend control stays hidden while the countdown runs.
        idleUntil(() -> resend.getVisibility() == View.GONE);
        // Advancing the main looper's clock by 61 seconds runs the countdown out, which shows the
        // resend control.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        idleUntil(() -> !first.equals(cards().sentCode(cardPhone)));
        // Lets the resend's response reach the screen, so the app holds the second code before the
        // first is typed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // the first code is wrong now, on the phone and on the server
        enterCode(add, first);
        assertEquals(add.getString(R.string.text_wrong_tips), ShadowToast.getTextOfLatestToast());
        PayAction pay = new PayAction(main);
        String token = PayScreens.token(phone);
        // A fresh insert of the same number and phone texts another code, so `second` is read
        // after it; `id` is the membership id that both verify calls need.
        long id = pay.MembershipCardInsert(token, request("55556666", cardPhone)).response.membership_id;
        String second = cards().sentCode(cardPhone);
        // The outdated code is refused with 400 and adds no card.
        assertEquals(400, pay.MembershipCardVerify(token, new MembershipCardInsertVerifyRequestModel(id, first)).getIntValue("status"));
        assertTrue(pay.MembershipCardListByUser(token).response.isEmpty());
        assertEquals(200, pay.MembershipCardVerify(token, new MembershipCardInsertVerifyRequestModel(id, second)).getIntValue("status"));
        assertEquals(1, pay.MembershipCardListByUser(token).response.size());
        // Finishing the first add screen puts the new one from addScreen on top.
        add.finish();

        // the same card again: the app says it is registered already
        Activity again = addScreen();
        // No code is needed here; the second button press already gets the answer that the card is
        // held.
        typeNumbers(again, "55556666", cardPhone);
        String exists = again.getString(R.string.membership_card_exists);
        idleUntil(() -> exists.equals(title(ShadowDialog.getLatestDialog())));
        // The repeat attempt left the account with its single card.
        assertEquals(1, pay.MembershipCardListByUser(token).response.size());
    }

    private Activity cardList() throws Exception {
        // Opens the Me tab, which shows the membership card entry clicked next.
        main.findViewById(R.id.ll_tab_me).performClick();
        host.settle();
        main.findViewById(R.id.membership_card_list).performClick();
        Activity list = host.settle();
        assertTrue(String.valueOf(list), list instanceof MembershipCardListActivity);
        return list;
    }

    /** The add screen of this test's issuer, as its row in the issuer list opens it. */
    private Activity addScreen() throws Exception {
        // Opens the add screen directly with the same extras (issuer id, logo path, name),
        // skipping the issuer list.
        return host.follow(new android.content.Intent(main, MembershipCardAddInfoActivity.class)
                .putExtra("merchant_id", issuer).putExtra("merchant_url", "/static/shop.png").putExtra("merchant_name", shop));
    }

    /** Types the card's number, goes on, types its phone and goes on. */
    static void typeNumbers(Activity add, String number, String cardPhone) {
        ViewPager pager = add.findViewById(R.id.membershipCardAddInfoPager);
        View button = add.findViewById(R.id.membershipCardAddInfoButton);
        // Both pages' fields share one id, so field() tells them apart by hint.
        field(pager, add.getString(R.string.membershipcard_numbers)).setText(number);
        assertTrue(button.isEnabled());
        button.performClick();
        // Lets the pager move to the phone page; the button then stays disabled until that field
        // has text.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        field(pager, add.getString(R.string.registered_phone_for_card)).setText(cardPhone);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    static void enterCode(Activity add, String code) throws Exception {
        ViewPager pager = add.findViewById(R.id.membershipCardAddInfoPager);
        // Page index 2 is the code page; its code view may attach after the index changes, so both
        // are awaited.
        idleUntil(() -> pager.getCurrentItem() == 2 && pager.findViewById(R.id.membershipCardAddInfoVerificationCode) != null);
        ((InputCodeView) pager.findViewById(R.id.membershipCardAddInfoVerificationCode)).setInputText(code);
        View button = add.findViewById(R.id.membershipCardAddInfoButton);
        assertTrue(button.isEnabled());
        button.performClick();
        // Runs the click's posted work, such as the toast for a wrong code.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's field with that hint. */
    private static EditText field(ViewPager pager, String hint) {
        // Pages are searched in child order and the first field with the hint wins; a page not yet
        // attached is not found, which ends in the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            EditText field = ((View) pager.getChildAt(i)).findViewById(R.id.membershipCardAddInfoNumber);
            if (field != null && hint.equals(String.valueOf(field.getHint()))) {
                return field;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** A card of this test's issuer that the account holds, added and verified as its phone would. */
    private void held(String number) throws Exception {
        PayAction pay = new PayAction(main);
        String token = PayScreens.token(phone);
        String cardPhone = String.valueOf(++phones);
        MembershipCardInsertResponseModel sent = pay.MembershipCardInsert(token, request(number, cardPhone));
        // Verifies with whatever code the server texted to the card phone, as that phone's owner
        // would.
        pay.MembershipCardVerify(token, new MembershipCardInsertVerifyRequestModel(sent.response.membership_id, cards().sentCode(cardPhone)));
    }

    private MembershipCardInsertRequestModel request(String number, String cardPhone) {
        MembershipCardInsertRequestModel request = new MembershipCardInsertRequestModel();
        request.merchant_id = issuer;
        request.card_number = number;
        request.phone = cardPhone;
        return request;
    }

    /** The title of the info dialog shown, or null. */
    private static String title(Dialog dialog) {
        // Gives null when there is no dialog, when it is dismissed, or when it has no info title
        // view, so idleUntil keeps polling.
        View title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_info_title);
        return title == null ? null : ((TextView) title).getText().toString();
    }
}
