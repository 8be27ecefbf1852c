package com.evmelix.imkit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evmelix.imkit.fragment.ConversationFragment;
import com.evmelix.imkit.fragment.ConversationListFragment;
import com.evmelix.imkit.fragment.UriFragment;

/**
 * Stands in for the app's ConversationActivity and chat tab (not in the build yet): hosts imkit's
 * ConversationFragment or ConversationListFragment for the rong:// Uri of its intent, set on the
 * fragment before it is added, as ConversationActivity.enterFragment does.
 */
public class ChatHostActivity extends FragmentActivity {
    UriFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if ("conversationlist".equals(uri.getLastPathSegment())) {
            ConversationListFragment list = new ConversationListFragment();
            list.setCurrentUid(RongIM.getInstance().getCurrentUserId());
            fragment = list;
        } else {
            fragment = new ConversationFragment();
        }
        fragment.setUri(uri);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
