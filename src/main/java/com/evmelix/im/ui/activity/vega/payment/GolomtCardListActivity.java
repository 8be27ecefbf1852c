/*
 * Loads the user's saved bank cards and lists them, marking the card whose id is stored under
 * "selectedPaymentCard"; tapping a card passes its id to the static listener. The caller sets
 * invoiceID, amount and listener before the screen starts. With no invoice, the amount and
 * add-card views are hidden. With an invoice, add-card sets up GolomtCardLoginActivity through its
 * static setters and starts it. The login result then either reports -1 and closes this screen, or
 * reloads the card list.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.GolomtCardListAdapter;

import java.math.BigDecimal;

/**
 * The saved Golomt cards; tapping one hands its id to the listener (the caller stores it as
 * selectedPaymentCard). With a top-up invoice handed over, "add card" opens Golomt's page for it;
 * a card paid there reports -1 to the listener, which closes the top-up.
 */
public class GolomtCardListActivity extends BaseActivity {

    /**
     * Request code used for the first load and for each reload after a login that did not pay.
     */
    private static final int GOLOMT_CARDLIST_REQUEST = 10;
    private static final String GOLOMT_PAYMENT_URL = "https://ecommerce.golomtbank.com/payment/mn/";

    /**
     * A null invoice means no top-up, which hides the amount and the add-card button.
     */
    public static String invoiceID;
    public static BigDecimal amount;
    /**
     * Static and shared, so a listener set earlier stays in effect until it is replaced.
     */
    public static GolomtCardListAdapter.GolomtCardListSelectListener listener;

    private SharedPreferences sp;
    private RecyclerView cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golomt_card_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.golomt_card_list_title);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        cardList = (RecyclerView) findViewById(R.id.golomt_card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));

        TextView amountText = (TextView) findViewById(R.id.golomt_card_list_amount);
        TextView addCard = (TextView) findViewById(R.id.golomt_card_add);
        if (getInvoiceID() == null) {
            amountText.setVisibility(View.GONE);
            addCard.setVisibility(View.GONE);
        } else {
            // The amount is cut to its integer part before masking, so 1500.75 goes to
            // currencyMask as "1500". A null amount shows empty text.
            amountText.setText(getAmount() == null ? "" : currencyMask(getAmount().toBigInteger().toString()));
            addCard.setOnClickListener(view -> {
                // The login page loads this base followed directly by the invoice id.
                GolomtCardLoginActivity.setUrl(GOLOMT_PAYMENT_URL);
                GolomtCardLoginActivity.setInvoiceID(getInvoiceID());
                GolomtCardLoginActivity.setListener(status -> {
                    // A result of "000" reports -1 and closes the screen. Any other result,
                    // including "back" from the login screen's Back key, reloads the list.
                    if (status.equals("000")) {
                        // With no listener set, the screen only finishes.
                        if (listener != null) {
                            listener.onGolomtCardListSelected(-1);
                        }
                        finish();
                    } else {
                        request(GOLOMT_CARDLIST_REQUEST);
                    }
                });
                startActivity(new Intent(this, GolomtCardLoginActivity.class));
            });
        }
        // Runs in both branches, so the list loads whether or not there is an invoice.
        request(GOLOMT_CARDLIST_REQUEST);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GOLOMT_CARDLIST_REQUEST) {
            return payaction.golomtCardList(sp.getString("ACCESS_TOKEN", ""));
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GOLOMT_CARDLIST_REQUEST && result != null) {
            GolomtCardListResponseModel cards = (GolomtCardListResponseModel) result;
            // The stored selection defaults to -1 when no card has been saved.
            GolomtCardListAdapter adapter = new GolomtCardListAdapter(this, cards.getCardinfo(), sp.getInt("selectedPaymentCard", -1));
            // Each tap is forwarded only while a listener is set.
            adapter.setListener(cardID -> {
                if (listener != null) {
                    listener.onGolomtCardListSelected(cardID);
                }
            });
            cardList.setAdapter(adapter);
        }
    }

    public static String getInvoiceID() {
        return invoiceID;
    }

    public static void setInvoiceID(String invoiceID) {
        GolomtCardListActivity.invoiceID = invoiceID;
    }

    public static BigDecimal getAmount() {
        return amount;
    }

    public static void setAmount(BigDecimal amount) {
        GolomtCardListActivity.amount = amount;
    }

    public static void setListener(GolomtCardListAdapter.GolomtCardListSelectListener listener) {
        GolomtCardListActivity.listener = listener;
    }
}
