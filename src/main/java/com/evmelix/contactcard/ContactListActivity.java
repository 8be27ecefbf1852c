/*
 * Lists the names of the users the registered info provider returns and hands the tapped one back
 * as a Parcelable UserInfo under EXTRA_CONTACT with RESULT_OK. mContacts and the adapter are
 * filled together, so a list position indexes both. Without a provider, or with a null answer, the
 * list stays empty and the empty view shows.
 */
package com.evmelix.contactcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.imkit.R;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user whose card is sent: lists the users of the info provider by name and returns the
 * one tapped (EXTRA_CONTACT).
 */
public class ContactListActivity extends AppCompatActivity {
    public static final String EXTRA_CONTACT = "contact";

    /**
     * Runs in parallel with the adapter's name strings; the click handler relies on equal indexes.
     */
    private final List<UserInfo> mContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactcard_activity_contact_list);
        setTitle(R.string.contactcard_pick_title);
        ListView list = findViewById(R.id.contactcard_list);
        TextView empty = findViewById(R.id.contactcard_empty);
        list.setEmptyView(empty);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // ContactCardPlugin reads this extra back with getParcelableExtra.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONTACT, mContacts.get(position)));
            finish();
        });
        IContactCardInfoProvider provider = ContactCardExtensionModule.getInfoProvider();
        if (provider == null) {
            return;
        }
        // The answer is applied on the UI thread whichever thread it arrives on. Both lists are
        // cleared first, so a repeated callback replaces the entries rather than appending.
        provider.getContactAllInfoProvider(users -> runOnUiThread(() -> {
            mContacts.clear();
            adapter.clear();
            if (users != null) {
                for (UserInfo user : users) {
                    mContacts.add(user);
                    adapter.add(user.getName());
                }
            }
        }));
    }
}
