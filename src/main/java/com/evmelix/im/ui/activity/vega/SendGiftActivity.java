/*
 * Builds a list row for each stored contact friend. When a row's button is tapped, it copies that
 * friend's phone, plus the gift mode, item id and price held in this class's static fields, into
 * SendCoinInfoActivity's static fields and then starts that screen. The statics belong to the
 * process, not to one screen, so a caller must set them before a row is tapped. They keep whatever
 * the last caller set.
 */
package com.evmelix.im.ui.activity.vega;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;
import com.evmelix.im.ui.adapter.SendGiftContactListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the friend a gift item goes to. The item, its price and the mode are handed over through
 * the static setters; the tapped friend's phone goes on to SendCoinInfoActivity.
 */
public class SendGiftActivity extends BaseActivity {

    /**
     * Gift mode, passed unchanged to SendCoinInfoActivity as its use_status.
     */
    public static int use_status;
    public static Long item_id;
    /**
     * Price of the gift item, forwarded as SendCoinInfoActivity's coin count.
     */
    public static BigDecimal sendCoinCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.pay_sent_gift);

        List<UserModel> rows = new ArrayList<>();
        List<Friend> friends = DBHelper.getAllContactFriends();
        // A null friend list from the database leaves rows empty, so the screen shows an empty
        // list instead of failing.
        if (friends != null) {
            for (Friend f : friends) {
                rows.add(new UserModel(f.getName(), f.getPhoneNumber(), f.getStatus(), f.getUserId(), f.getPortraitUri(), 0));
            }
        }
        SendGiftContactListAdapter adapter = new SendGiftContactListAdapter(this, rows);
        adapter.setOnItemButtonClick((position, bt, type, id, phone) -> {
            // Only the phone of the tapped row is used from the callback arguments; the other
            // forwarded values come from this class's statics, not from the row.
            SendCoinInfoActivity.setSend_phonenumber(phone);
            SendCoinInfoActivity.setUse_status(getUse_status());
            SendCoinInfoActivity.setSendCoinCount(getSendCoinCount());
            SendCoinInfoActivity.setItem_id(getItem_id());
            startActivity(new Intent(SendGiftActivity.this, SendCoinInfoActivity.class));
            // Zero for both animations makes SendCoinInfoActivity appear without a transition.
            overridePendingTransition(0, 0);
            return true;
        });
        ListView list = (ListView) findViewById(R.id.send_gift_list);
        list.setAdapter(adapter);
    }

    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        SendGiftActivity.use_status = use_status;
    }

    public static Long getItem_id() {
        return item_id;
    }

    public static void setItem_id(Long item_id) {
        SendGiftActivity.item_id = item_id;
    }

    public static BigDecimal getSendCoinCount() {
        return sendCoinCount;
    }

    public static void setSendCoinCount(BigDecimal sendCoinCount) {
        SendGiftActivity.sendCoinCount = sendCoinCount;
    }
}
