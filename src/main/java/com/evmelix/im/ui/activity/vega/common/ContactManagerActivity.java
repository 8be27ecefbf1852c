/*
 * Loads all contact friends from the database once and keeps them in friends. showContacts then
 * rebuilds the list adapter from that cached list on every keystroke. The title comes from the
 * flags the caller left in the shared "config" prefs. The coupon and ticket flags are checked
 * before the invoice flag.
 */
package com.evmelix.im.ui.activity.vega.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.ContactSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the friend that points, an invoice, a coupon or a ticket go to. What is sent was put in
 * the "config" prefs by the caller (send_point, request_invoice, send_coupon + coupon_id,
 * send_ticket + ticket_id); a tapped row stores pay_user_phone and opens TransactionActivity.
 */
@Route(path = "/App/home/ContactManagerActivity")
public class ContactManagerActivity extends BaseActivity {

    /**
     * Opened once in onCreate and used only to read the caller's flags for the title.
     */
    private SharedPreferences sp;
    private RecyclerView contactList;
    /**
     * Starts empty so that showContacts can loop over it even when the database returns null.
     */
    private List<Friend> friends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_manager);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);

        // Coupon or ticket wins over invoice when both are set; any other case, send_point
        // included, gets the plain send title.
        if (sp.getBoolean("send_coupon", false) || sp.getBoolean("send_ticket", false)) {
            setTitle(R.string.pay_sent_gift);
        } else if (sp.getBoolean("request_invoice", false)) {
            setTitle(R.string.pay_request_point);
        } else {
            setTitle(R.string.send);
        }

        contactList = (RecyclerView) findViewById(R.id.contact_manager_list);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        List<Friend> stored = DBHelper.getAllContactFriends();
        // A null result keeps the empty list, so the screen shows no rows instead of failing.
        if (stored != null) {
            friends = stored;
        }
        // An empty filter matches every friend, so the full list appears before anything is typed.
        showContacts("");

        EditText search = (EditText) findViewById(R.id.contact_manager_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each text change using the trimmed text, e.g. " ann " filters
                // as "ann".
                showContacts(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Shows the friends whose name or phone number contains the typed text. */
    private void showContacts(String filter) {
        ArrayList<Friend> shown = new ArrayList<>();
        // Names are compared lowercased on both sides. Phone numbers are compared with the filter
        // as typed, so only the name match ignores case.
        String lower = filter.toLowerCase();
        for (Friend friend : friends) {
            // The display name takes precedence, and the plain name is used only when the display
            // name is null. For example, "bo" matches a display name of "Bobby" even if the name
            // itself is different.
            String name = friend.getDisplayName() != null ? friend.getDisplayName() : friend.getName();
            if (filter.isEmpty()
                    || (name != null && name.toLowerCase().contains(lower))
                    || (friend.getPhoneNumber() != null && friend.getPhoneNumber().contains(filter))) {
                shown.add(friend);
            }
        }
        // A new adapter is created and attached on every call rather than the old one being
        // updated.
        contactList.setAdapter(new ContactSearchAdapter(this, shown));
    }
}
