/*
 * Tests sending points to a friend, asking a friend for points, and paying or rejecting an invoice
 * from the chat, all against the pay server reached through StandInServer and the IM. The @Before
 * method creates two accounts on fresh phone numbers, befriends them, gives both pay accounts
 * details, connects the friend's phone as an IM peer whose messages collect in friendsInbox, and
 * launches the app signed in as the user. Wallet flows go through pickTheFriend, enterAmount and
 * press, and their effect is checked by balances from assertPoints and by messages from
 * friendReceives. Chat flows have the friend act through friendAsks or friendSends, then open the
 * chat and a bubble's detail screen. token picks the app's stored pay token for the user and a
 * fresh login for anyone else.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.backend.StandInServer;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.InvoiceMessage;
import com.evmelix.im.message.TransferMessage;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.common.ContactManagerActivity;
import com.evmelix.im.ui.activity.vega.payment.BrowserTerraActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.RongIM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Points between friends: sent and asked for from the wallet, an asked invoice paid from the chat. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * The password both accounts are created with and the user is stored with.
     */
    private static final String PASSWORD = "secret12";
    /**
     * The PIN stored in the preferences, which the PIN sheets check.
     */
    private static final String PIN = "135790";
    /**
     * Indexed by digit, so KEYS[3] is the keypad's 3 key; press relies on index 0 being zero and
     * on the order running up to nine.
     */
    private static final int[] KEYS = {R.id.keyzero_layout_pin, R.id.keyone_layout_pin, R.id.keytwo_layout_pin,
            R.id.keythree_layout_pin, R.id.keyfour_layout_pin, R.id.keyfive_layout_pin, R.id.keysix_layout_pin,
            R.id.keyseven_layout_pin, R.id.keyeight_layout_pin, R.id.keynine_layout_pin};
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97790000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made with the application, so these direct server calls need no screen.
     */
    private final PayAction pay = new PayAction(app);
    private SharedPreferences config;
    private AppHost host;
    private String phone, friendPhone, friendId;
    /**
     * The friend's side of the IM, used to send messages as the friend.
     */
    private RongIMClient friendsPhone;
    /** What the friend's phone receives over the IM. */
    private final List<Message> friendsInbox = new CopyOnWriteArrayList<>();
    private Activity main;

    @Before
    public void signedInWithAFriendWhoUsesMemePay() throws Exception {
        // Two numbers per test, one for the user and one for the friend.
        phone = String.valueOf(++phones);
        friendPhone = String.valueOf(++phones);
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Transfer Person", PASSWORD), UserLocalInfo.class);
        JsonObject friend = Accounts.phone("976", friendPhone, "Tuya Friend", PASSWORD);
        friendId = friend.get("id").getAsString();
        // the friend asks to be friends and the user agrees, each from their own phone
        ServerSession.befriend(friendId, user.getRongUid(), "hi", PASSWORD);
        // both have pay accounts with their details given on an earlier day; the staff entered the
        // bank info, with no maintenance notice (which would stop asking for points)
        pay.memePayRegister(phone, "976");
        pay.memePayRegister(friendPhone, "976");
        // token(phone) logs in here, since config is still null at this point.
        pay.updatePaymentUser(token(phone), "УБ12345678", "Дорж", "Бат");
        pay.updatePaymentUser(token(friendPhone), "УБ87654321", "Туяа", "Сүх");
        StandInServer.get().pay().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        // Connected before the app launches, so no message the app sends is missed.
        friendsPhone = RongCloudStandIn.get().connectPeer(friend.get("token").getAsString(), (message, left) -> friendsInbox.add(message));

        SignIn.stored(user, PASSWORD);
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        config.edit().putString("pincode", PIN).commit();
        host = new AppHost(null);
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // the main screen stores the friends on the phone and signs in to the pay server
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 1 && config.contains("ACCESS_TOKEN"));
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still running from the test time to answer, then runs their callbacks
        // before the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail screen's transaction and invoice ids are reset, so one test's ids don't reach
        // the next test's detail screen.
        TransactionDetailActivity.setTransactionId(null);
        new TransactionDetailActivity().setInvoiceId(null);
    }

    @Test
    public void pointsSentToAFriendLeaveTheWalletAndReachTheFriendsWalletAndChat() throws Exception {
        // Credited directly on the server; the wallet starts empty.
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("100"));
        TransactionActivity send = pickTheFriend(R.id.transfercoin);
        // the amount reads 0 until typed, and tapping on with it asks for nothing
        assertEquals("0", ((TextView) send.findViewById(R.id.transaction_amount)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.start_transaction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog is still the latest, so tapping with amount 0 opened no sheet.
        assertTrue(before == ShadowDialog.getLatestDialog());
        enterAmount(send, "40");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(friendPhone, ((TextView) sheet.findViewById(R.id.pay_receiver)).getText().toString());
        // The total is shown with six decimals: 40 reads "40.000000".
        assertEquals("40.000000", ((TextView) sheet.findViewById(R.id.transaction_total)).getText().toString());
        // a wrong PIN is refused and nothing is sent
        press(sheet, "111111");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.wrong_pin_description).getVisibility());
        // A wrong PIN also clears the typed digits, so the right PIN below is entered from the
        // start.
        assertEquals("", ((EditText) sheet.findViewById(R.id.password)).getText().toString());
        press(sheet, PIN);

        TransferMessage received = friendReceives(TransferMessage.class);
        assertEquals("40", received.getTransferAmount());
        // 100 credited less the 40 sent leaves 60.
        assertPoints("60.00", phone);
        assertPoints("40.00", friendPhone);
        // The transfer id in the message leads to a transaction the friend can read, sent from the
        // user's phone.
        assertEquals(phone, pay.getTransactionDetail(token(friendPhone), received.getTransferId()).getTransaction().getFrom_phone());
        assertEquals(send.getString(R.string.transaction_success), shownResult());
        // the chat names the friend, in its title and in the bubble
        ConversationActivity chat = chatWithTheFriend(1);
        assertEquals("Tuya Friend", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Tuya Friend", Device.rows(chat.findViewById(R.id.rc_list), R.id.tv_name).get(0));
    }

    @Test
    public void theTransferScreenRefusesMorePointsThanTheWalletHolds() throws Exception {
        // 30 credited, one less than the 31 asked below.
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("30"));
        TransactionActivity send = pickTheFriend(R.id.transfercoin);
        enterAmount(send, "31");
        press(ShadowDialog.getLatestDialog(), PIN);
        // the screen tells of too few points, shows the wallet's points and sends nothing (the
        // check comes before the call)
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.balance_coin) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(send.getString(R.string.vega_meme_coin_enough), ((TextView) refused.findViewById(R.id.error_message)).getText().toString());
        // The refusal shows the wallet's 30, and neither balance changes.
        assertEquals("30", ((TextView) refused.findViewById(R.id.coin)).getText().toString());
        assertPoints("30.00", phone);
        assertPoints("0", friendPhone);
        // Nothing reached the friend, not even a transfer message.
        assertTrue(String.valueOf(friendsInbox), friendsInbox.isEmpty());
    }

    @Test
    public void pointsAskedFromAFriendBecomeAnInvoiceInTheFriendsChat() throws Exception {
        TransactionActivity ask = pickTheFriend(R.id.requestpoint);
        // The same screen, opened from requestpoint, titles itself as an invoice.
        assertEquals(ask.getString(R.string.invoice), ((TextView) ask.findViewById(R.id.operation_title)).getText().toString());
        enterAmount(ask, "25");
        press(ShadowDialog.getLatestDialog(), PIN);

        InvoiceMessage received = friendReceives(InvoiceMessage.class);
        assertEquals("25", received.getInvoiceAmount());
        // the friend's pay server holds it as arrived and waiting, from the user
        assertEquals(1, pay.active_invoice_history_alt(token(friendPhone), 0, 1, null, null).getInvoices().size());
        TransactionEntity invoice = pay.getInvoiceDetail(token(friendPhone), received.getInvoiceId()).getInvoice();
        // Type 0 and status 0 are what an arrived, unpaid invoice shows here.
        assertEquals(0, invoice.getType());
        assertEquals(0, invoice.getStatus());
        // Compared without trailing zeros, since the server answers 25 with decimal places.
        assertEquals(new BigDecimal("25"), invoice.getAmount().stripTrailingZeros());
        assertEquals(phone, invoice.getFrom_phone());
        assertEquals(ask.getString(R.string.transaction_success), shownResult());
    }

    @Test
    public void anInvoiceInTheChatIsPaidWithThePinAndTheOtherRejected() throws Exception {
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("50"));
        // Two invoices, so the chat has two bubbles: position 0 for 20 and position 1 for 15.
        String paid = friendAsks("20"), rejected = friendAsks("15");
        ConversationActivity chat = chatWithTheFriend(2);

        TransactionDetailActivity detail = openBubble(chat, 0);
        idleUntil(() -> detail.findViewById(R.id.accept_btn).getVisibility() == View.VISIBLE);
        // An invoice to pay shows as minus, with six decimals.
        assertEquals("- 20.000000", ((TextView) detail.findViewById(R.id.amount)).getText().toString());
        detail.findViewById(R.id.accept_btn).performClick();
        press(ShadowDialog.getLatestDialog(), PIN);
        assertEquals(paid, friendReceives(InvoiceMessage.class).getInvoiceId());
        // 50 less the 20 paid leaves 30, and the friend gets the 20.
        assertPoints("30.00", phone);
        assertPoints("20.00", friendPhone);
        // done, the app goes back to the main screen; the user opens the chat's other invoice
        assertTrue(host.settle() instanceof GeneralActivity);

        // The chat activity is still usable after the app returns to the main screen, so the
        // second bubble is opened from it.
        TransactionDetailActivity other = openBubble(chat, 1);
        idleUntil(() -> other.findViewById(R.id.reject_btn).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.reject_btn).performClick();
        // Waits until the rejection has reached the server, shown by the status leaving 0.
        idleUntil(() -> pay.getInvoiceDetail(token(phone), rejected).getInvoice().getStatus() != 0);
        // A rejected invoice can't be paid afterwards: paying answers 400 and the balance stays at
        // 30.
        assertEquals(400, pay.invoicePay(token(phone), rejected).getStatus());
        assertPoints("30.00", phone);
    }

    @Test
    public void anInvoiceForMorePointsThanTheWalletHoldsIsRefusedBeforeThePin() throws Exception {
        // 10 credited, less than the 15 the friend asks.
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("10"));
        String asked = friendAsks("15");
        TransactionDetailActivity detail = openBubble(chatWithTheFriend(1), 0);
        idleUntil(() -> detail.findViewById(R.id.accept_btn).getVisibility() == View.VISIBLE
                && ReflectionHelpers.getField(detail, "terra_balance") != null);
        detail.findViewById(R.id.accept_btn).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.vega_meme_coin_enough), ((TextView) refused.findViewById(R.id.error_message)).getText().toString());
        assertEquals("10", ((TextView) refused.findViewById(R.id.coin)).getText().toString());
        // Refused before the PIN, the invoice stays unpaid with status 0 and the balance stays 10.
        assertEquals(0, pay.getInvoiceDetail(token(phone), asked).getInvoice().getStatus());
        assertPoints("10", phone);
    }

    @Test
    public void anInvoiceWithATaxRateShowsTheFeeOnTheNetAmountEachTimeItIsAccepted() throws Exception {
        // The tax rate is a server-wide setting; the finally block puts it back to zero so later
        // tests pay no fee.
        StandInServer.get().pay().wallet().setTaxRate(new BigDecimal("0.01"));
        try {
            StandInServer.get().pay().wallet().credit(phone, new BigDecimal("50"));
            // the wallet, pulled down, reads the pay server's tax rate
            SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            // PayCommon.getTaxRate answers the rate the wallet read, which this waits for.
            idleUntil(() -> new BigDecimal("0.01").equals(PayCommon.getTaxRate()));
            friendAsks("20");
            TransactionDetailActivity detail = openBubble(chatWithTheFriend(1), 0);
            idleUntil(() -> detail.findViewById(R.id.accept_btn).getVisibility() == View.VISIBLE
                    && ReflectionHelpers.getField(detail, "terra_balance") != null);
            // the invoice's details give its fee (none) as the rate, so the first sheet adds none;
            // its accept reads the rate anew
            detail.findViewById(R.id.accept_btn).performClick();
            // The first sheet is closed unpaid; closing it is what makes the screen read the rate
            // again.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnClosePayDialog).performClick();
            // The detail screen's private tax field holds the rate used by the next accept.
            idleUntil(() -> new BigDecimal("0.01").equals(ReflectionHelpers.getField(detail, "tax")));
            // 20 and its fee, 20 / 1.01 * 0.01; the same once the sheet is closed and opened again
            for (int accepted = 0; accepted < 2; accepted++) {
                detail.findViewById(R.id.accept_btn).performClick();
                Dialog sheet = ShadowDialog.getLatestDialog();
                // 20 / 1.01 is 19.80198..., times 0.01 gives 0.198020, and 20 plus that is
                // 20.198020; the fee does not pile up over the two passes.
                assertEquals("20.198020", ((TextView) sheet.findViewById(R.id.transaction_total)).getText().toString());
                sheet.findViewById(R.id.btnClosePayDialog).performClick();
                idleUntil(() -> new BigDecimal("0.01").equals(ReflectionHelpers.getField(detail, "tax")));
            }
        } finally {
            // Runs even when an assertion fails, so the rate never leaks to another test.
            StandInServer.get().pay().wallet().setTaxRate(BigDecimal.ZERO);
        }
    }

    @Test
    public void pointsReceivedInTheChatShowTheirTransactionAndItsHashOnTheExplorer() throws Exception {
        StandInServer.get().pay().wallet().credit(friendPhone, new BigDecimal("80"));
        // the friend's phone sends points, then its chat message
        String id = pay.memeTransferCoin(token(friendPhone), phone, new BigDecimal("25"), BigDecimal.ZERO, "books").getTransaction().getId();
        // The message carries the transaction id that the bubble's detail screen looks up.
        friendSends(TransferMessage.obtain(RongIM.getInstance().getCurrentUserId(), id, "25"));
        ConversationActivity chat = chatWithTheFriend(1);

        TransactionDetailActivity detail = openBubble(chat, 0);
        // Points received show as plus, with six decimals.
        idleUntil(() -> "+ 25.000000".equals(((TextView) detail.findViewById(R.id.amount)).getText().toString()));
        assertEquals("books", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        // A received transfer has nothing to accept, so the accept button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.accept_btn).getVisibility());
        detail.findViewById(R.id.transactionno).performClick();
        Activity explorer = host.settle();
        assertTrue(String.valueOf(explorer), explorer instanceof BrowserTerraActivity);
        String hash = pay.getTransactionDetail(token(phone), id).getTransaction().getTxhash();
        assertTrue(hash != null && !hash.isEmpty());
        // The explorer page loads the transaction's hash as the last part of its URL.
        assertTrue(shadowOf((WebView) explorer.findViewById(R.id.browser_terra_webview)).getLastLoadedUrl().endsWith("/tx/" + hash));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Taps the wallet's button and the friend in the contact picker; answers the transaction screen. */
    private TransactionActivity pickTheFriend(int walletButton) throws Exception {
        // The same picker serves transfercoin and requestpoint; the button decides the screen that
        // follows.
        main.findViewById(walletButton).performClick();
        Activity picker = host.settle();
        assertTrue(String.valueOf(picker), picker instanceof ContactManagerActivity);
        RecyclerView friends = picker.findViewById(R.id.contact_manager_list);
        assertEquals(1, friends.getAdapter().getItemCount());
        // Measuring with zero specs and laying out at 1000 by 1000 creates the rows, so
        // getChildAt(0) exists.
        friends.measure(0, 0);
        friends.layout(0, 0, 1000, 1000);
        // The only row must be the friend stored in @Before.
        assertEquals(friendPhone, ((TextView) friends.getChildAt(0).findViewById(R.id.tv_contact_number)).getText().toString());
        friends.getChildAt(0).findViewById(R.id.contact_row).performClick();
        Activity screen = host.settle();
        assertTrue(String.valueOf(screen), screen instanceof TransactionActivity);
        // the friend's pay account and the user's wallet are read
        idleUntil(() -> friendPhone.equals(((TextView) screen.findViewById(R.id.user_phone)).getText().toString())
                && ReflectionHelpers.getField(screen, "terra_balance") != null
                && screen.findViewById(R.id.operation_icon).getVisibility() == View.GONE);
        // The friend's first name as given to the pay account in @Before.
        assertEquals("Туяа", ((TextView) screen.findViewById(R.id.first_name)).getText().toString());
        return (TransactionActivity) screen;
    }

    /** Types the amount on the screen's keyboard and taps its button, which opens the PIN sheet. */
    private static void enterAmount(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.hidden_input)).setText(amount);
        // Called once the amount is typed; with an amount of 0 the tap opens nothing.
        screen.findViewById(R.id.start_transaction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the PIN's digits on the sheet's keypad. */
    private static void press(Dialog sheet, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character '7' into index 7.
            sheet.findViewById(KEYS[digit - '0']).performClick();
        }
        // Runs the sheet's callbacks once all the digits are in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the payment's result, once the server has answered. */
    private static String shownResult() throws Exception {
        // The null check comes first, since the latest dialog may not be the result sheet yet.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_image) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.success_image).getVisibility() == View.VISIBLE);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.success_text)).getText().toString();
    }

    /** The friend's phone asks the user for the points and sends the invoice to the chat; answers its id. */
    private String friendAsks(String amount) throws Exception {
        // createInvoice answers a list; the first entry's id is the new invoice.
        String id = String.valueOf(pay.createInvoice(token(friendPhone), phone, new BigDecimal(amount), "").getInvoice().get(0).getId());
        // The invoice is addressed to the user's IM id, which is the current user of RongIM.
        friendSends(InvoiceMessage.obtain(RongIM.getInstance().getCurrentUserId(), id, amount));
        return id;
    }

    /** The first message of that type the friend's phone receives (a read receipt may come first). */
    private <T extends MessageContent> T friendReceives(Class<T> type) throws Exception {
        idleUntil(() -> friendsInbox.stream().anyMatch(message -> type.isInstance(message.getContent())));
        return type.cast(friendsInbox.stream().filter(message -> type.isInstance(message.getContent())).findFirst().get().getContent());
    }

    /** The friend's app sends the content to the user, as the friend (SealAppContext's way). */
    private void friendSends(MessageContent content) throws Exception {
        // The content carries the friend's user info, so the chat can name the sender.
        content.setUserInfo(new UserInfo(friendId, "Tuya Friend", null));
        // Counted before sending, so the wait below ends only once this message is stored.
        int before = RongCloudStandIn.get().getMessages(RongIM.getInstance().getCurrentUserId(), Conversation.ConversationType.PRIVATE, friendId).size();
        friendsPhone.sendMessage(Message.obtain(RongIM.getInstance().getCurrentUserId(), Conversation.ConversationType.PRIVATE, content),
                null, null, (IRongCallback.ISendMessageCallback) null);
        idleUntil(() -> RongCloudStandIn.get().getMessages(RongIM.getInstance().getCurrentUserId(),
                Conversation.ConversationType.PRIVATE, friendId).size() == before + 1);
    }

    /** Opens the chat with the friend, as the app does, once it shows the messages. */
    private ConversationActivity chatWithTheFriend(int messages) throws Exception {
        // Device.privateChat opens the chat the way the app does.
        ConversationActivity chat = Device.privateChat(host, main, friendId);
        ListView list = chat.findViewById(R.id.rc_list);
        // Waits for exactly the expected count, so a late message can't be taken for the one a
        // test taps.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == messages);
        return chat;
    }

    /** Taps the message's bubble in the chat; answers the detail screen it opens. */
    private TransactionDetailActivity openBubble(ConversationActivity chat, int position) throws Exception {
        ListView list = chat.findViewById(R.id.rc_list);
        // getView builds a fresh row for the position, whose ll_bottom bubble opens the detail
        // screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_bottom).performClick();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof TransactionDetailActivity);
        return (TransactionDetailActivity) detail;
    }

    /** The points in the account's wallet, as the pay server holds them. */
    private void assertPoints(String expected, String who) throws Exception {
        // Read from the server, not from the screen.
        BigDecimal points = pay.memePayWallet(token(who)).getWallet().getTerra_balance();
        // compareTo ignores scale, so "10" matches 10.00 and "0" matches 0.00.
        assertEquals(who + " holds " + points, 0, new BigDecimal(expected).compareTo(points));
    }

    private String token(String who) throws Exception {
        // The user's token is the one the app stored once there is one; before that, and for
        // anyone else, a fresh login is made.
        return who.equals(phone) && config != null && config.contains("ACCESS_TOKEN") ? config.getString("ACCESS_TOKEN", "")
                : pay.memePayLogin(who).getAccess_token();
    }
}
