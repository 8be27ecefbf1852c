/*
 * Shows a chat screen with two vertical lists, one of channels and one of friends, both filled
 * with fixed sample records built in code rather than loaded. onCreate gives each RecyclerView its
 * own LinearLayoutManager and hooks up the search box. It then calls channel() and friend(), which
 * each build a list, wrap it in an adapter and attach it. Every change to the search text is
 * passed to the filter method of both adapters, so the two adapter fields are state the listener
 * shares and relies on being set before the user types.
 */
package com.evmelix.plusservice.activity.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.chat.ChannelAdapter;
import com.evmelix.plusservice.adapter.chat.FriendAdapter;
import com.evmelix.plusservice.model.ChatChannelModel;
import com.evmelix.plusservice.model.ChatFriendModel;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity {

    /**
     * The two lists live in separate RecyclerViews, each with its own adapter and backing list;
     * these fields are written only in onCreate and the two builder methods.
     */
    RecyclerView layoutChannelScroll, layoutFriendScroll;
    ChannelAdapter channelAdapter;
    FriendAdapter friendAdapter;
    List<ChatChannelModel> channelItemList;
    List<ChatFriendModel> friendItemList;

    SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        layoutChannelScroll = (RecyclerView)findViewById(R.id.chatChannelsScroll);
        // A LayoutManager can be attached to only one RecyclerView, which is why the friend list
        // gets a second instance below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // With smooth scrollbar off, the scrollbar thumb's size and position come from item counts
        // rather than from pixel offsets of the visible items.
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutChannelScroll.setLayoutManager(layoutManager);

        layoutFriendScroll = (RecyclerView)findViewById(R.id.chatFriendsScroll);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager1.setSmoothScrollbarEnabled(false);
        layoutFriendScroll.setLayoutManager(layoutManager1);

        this.searchView = (SearchView) findViewById(R.id.chatSearchInput);
        // The listener is registered before the adapters exist; it only touches channelAdapter and
        // friendAdapter when text changes, by which time channel() and friend() below have
        // assigned them.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both adapters get the same query, so the two lists narrow together; clearing the
                // box passes an empty string, and what that shows is decided by each adapter's
                // filter.
                channelAdapter.filter(newText);
                friendAdapter.filter(newText);
                // True marks the change as handled by this listener.
                return true;
            }
        });

        // The two calls are independent: each builds and attaches its own list and adapter, so
        // their order does not matter.
        channel();
        friend();

    }

    /**
     * Builds the friend list: eight identical entries, each an image URL plus a display name. The
     * adapter is created here and attached to layoutFriendScroll.
     */
    private void friend(){
        // Each call creates a fresh list and a fresh adapter, so calling it again replaces what
        // the RecyclerView shows instead of appending to it.
        friendItemList = new ArrayList<>();
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        friendItemList.add(
                new ChatFriendModel(
                        "https://www.insideedition.com/sites/default/files/images/2019-07/070719_cameron_boyce_obit_web.jpg", "Cameron Boyce"));
        // The adapter is stored in the field before it is attached, so the search listener can
        // reach it.
        friendAdapter = new FriendAdapter(this, friendItemList);
        layoutFriendScroll.setAdapter(friendAdapter);

    }

    private void channel(){
        // Builds eight channel rows by alternating two sample records, four copies each; each
        // record is an image URL followed by four text fields, and the second record passes an
        // empty string as its fourth argument, so that field is blank for those rows.
        channelItemList = new ArrayList<>();
        channelItemList.add(
                new ChatChannelModel(
                        "https://hips.hearstapps.com/hmg-prod.s3.amazonaws.com/images/prince-harry-duke-of-sussex-visits-croke-park-home-of-news-photo-996288038-1560967396.jpg?crop=0.737xw:1.00xh;0.154xw,0&resize=640:*",
                        "memeLive",
                        "Bazar:",
                        "[Сурталчилгаа]",
                        "05/08/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://mymodernmet.com/wp/wp-content/uploads/archive/zvY94dFUiqKwu1PMVsw5_thatnordicguyredo.jpg",
                        "Хулан",
                        "За би утсыг чинь өгчлөө",
                        "",
                        "05/09/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://hips.hearstapps.com/hmg-prod.s3.amazonaws.com/images/prince-harry-duke-of-sussex-visits-croke-park-home-of-news-photo-996288038-1560967396.jpg?crop=0.737xw:1.00xh;0.154xw,0&resize=640:*",
                        "memeLive",
                        "Bazar:",
                        "[Сурталчилгаа]",
                        "05/08/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://mymodernmet.com/wp/wp-content/uploads/archive/zvY94dFUiqKwu1PMVsw5_thatnordicguyredo.jpg",
                        "Хулан",
                        "За би утсыг чинь өгчлөө",
                        "",
                        "05/09/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://hips.hearstapps.com/hmg-prod.s3.amazonaws.com/images/prince-harry-duke-of-sussex-visits-croke-park-home-of-news-photo-996288038-1560967396.jpg?crop=0.737xw:1.00xh;0.154xw,0&resize=640:*",
                        "memeLive",
                        "Bazar:",
                        "[Сурталчилгаа]",
                        "05/08/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://mymodernmet.com/wp/wp-content/uploads/archive/zvY94dFUiqKwu1PMVsw5_thatnordicguyredo.jpg",
                        "Хулан",
                        "За би утсыг чинь өгчлөө",
                        "",
                        "05/09/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://hips.hearstapps.com/hmg-prod.s3.amazonaws.com/images/prince-harry-duke-of-sussex-visits-croke-park-home-of-news-photo-996288038-1560967396.jpg?crop=0.737xw:1.00xh;0.154xw,0&resize=640:*",
                        "memeLive",
                        "Bazar:",
                        "[Сурталчилгаа]",
                        "05/08/2020"));
        channelItemList.add(
                new ChatChannelModel(
                        "https://mymodernmet.com/wp/wp-content/uploads/archive/zvY94dFUiqKwu1PMVsw5_thatnordicguyredo.jpg",
                        "Хулан",
                        "За би утсыг чинь өгчлөө",
                        "",
                        "05/09/2020"));
        // The search listener in onCreate calls this adapter's filter on every text change, so it
        // must be assigned here.
        channelAdapter = new ChannelAdapter(this, channelItemList);
        layoutChannelScroll.setAdapter(channelAdapter);
    }
}
