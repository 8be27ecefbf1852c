package com.evmelix.im.ui.activity.vega.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.adapter.payment.HiPayCardListAdapter;

/**
 * The HiPay cards fetched at HiPay login (GeneralActivity.cardList); a tapped card becomes the
 * selected one (its token id and the card are kept here). "Add card" signs in to HiPay again.
 */
public class CardListActivity extends BaseActivity {

    /**
     * Token id of the chosen card. It is static, so the choice outlives this screen until it is
     * set again.
     */
    public static String selectedCard;
    /**
     * The card object kept next to selectedCard. It has its own setter, so whoever selects a card
     * sets both.
     */
    public static HiPayCard selectedCardInfo;

    private RecyclerView cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.card_list_title);
        cardList = (RecyclerView) findViewById(R.id.card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        // Adding a card goes through HiPay login again. On return, onResume rebuilds the list from
        // the refreshed cardList.
        findViewById(R.id.card_list_add).setOnClickListener(view ->
                startActivity(new Intent(this, HiPayLoginActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HiPay login refreshes GeneralActivity.cardList, so the list is rebuilt on each return.
        cardList.setAdapter(new HiPayCardListAdapter(this, HiPayLoginActivity.getGeneralActivity(), GeneralActivity.cardList, getSelectedCard()));
    }

    public static String getSelectedCard() {
        return selectedCard;
    }

    public static void setSelectedCard(String selectedCard) {
        CardListActivity.selectedCard = selectedCard;
    }

    public static HiPayCard getSelectedCardInfo() {
        return selectedCardInfo;
    }

    public static void setSelectedCardInfo(HiPayCard selectedCardInfo) {
        CardListActivity.selectedCardInfo = selectedCardInfo;
    }
}
