/*
 * Lists the contact friends from the local database. When a row's button is tapped, it gives the
 * friend's phone and a use status to CoinDigitsBoardActivity through that class's static setters,
 * then starts it. The intent extra "payment" selects both the title and the status: 2 gives status
 * 11, and any other value gives 1.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.SendGiftContactListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend picker of the wallet: extra "payment" 1 sends points to the tapped friend, 2 requests
 * points from them; both go on to the amount keypad.
 */
@Route(path = "/App/home/FriendListActivity")
public class FriendListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        // Defaults to 1 (send) when the extra is missing.
        final int payment = getIntent().getIntExtra("payment", 1);
        setTitle(payment == 2 ? R.string.pay_request_point : R.string.send);

        List<UserModel> rows = new ArrayList<>();
        // A null result leaves rows empty, so the list shows nothing.
        List<Friend> friends = DBHelper.getAllContactFriends();
        if (friends != null) {
            for (Friend f : friends) {
                // Each friend becomes a UserModel row with its name, phone, status, user id and
                // portrait.
                rows.add(new UserModel(f.getName(), f.getPhoneNumber(), f.getStatus(), f.getUserId(), f.getPortraitUri(), 0));
            }
        }
        SendGiftContactListAdapter adapter = new SendGiftContactListAdapter(this, rows);
        adapter.setOnItemButtonClick((position, bt, type, id, phone) -> {
            // The setters must run before startActivity because the keypad reads its static
            // fields.
            CoinDigitsBoardActivity.setPhone(phone);
            // For example, payment 2 sets status 11, while payment 1 or 3 sets status 1.
            CoinDigitsBoardActivity.setUse_status(payment == 2 ? 11 : 1);
            startActivity(new Intent(FriendListActivity.this, CoinDigitsBoardActivity.class));
            // Zero animation ids turn off the transition into the keypad.
            overridePendingTransition(0, 0);
            return true;
        });
        ListView list = (ListView) findViewById(R.id.friend_list);
        list.setAdapter(adapter);
    }
}
