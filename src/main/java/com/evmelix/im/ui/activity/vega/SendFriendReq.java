/*
 * Shows two contact lists in one fragment: lstUser on shipListView, holding incoming requests, two
 * fixed group rows and friends, and lstRequest on requestListView, holding suggestion and
 * device-contact blocks. Online, prepareUserData queues request 19 and onSuccess rebuilds both
 * lists from the server's relationship list; offline, it rebuilds them from the local friend
 * store. A row button or a tab change stores friendId and phoneToSelect in fields and queues a
 * numbered request through AsyncTaskManager; doInBackground runs the matching SealAction call and
 * onSuccess applies the result to the lists and the local store. In both lists header rows (header
 * 1) and entry rows (header 0) are mixed, and block removal relies on that layout.
 */
package com.evmelix.im.ui.activity.vega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.UserRelationshipResponse;
import com.evmelix.im.server.utils.CommonUtils;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.adapter.UserContactListAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.switchbutton.SwitchButton;
import com.evmelix.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Of the listener methods, only onButtonClick, onTabChanged, doInBackground and onSuccess have
 * bodies; onClick, onFailure and the ViewPager callbacks are empty.
 */
public class SendFriendReq extends Fragment implements UserContactListAdapter.OnItemButtonClick, View.OnClickListener, OnDataListener, ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private Context mContext;
    private ListView requestListView;
    private ListView shipListView;
    /**
     * Backs adapter on shipListView and is refilled in place on each load, with each header row
     * followed by its entry rows.
     */
    private List<UserModel> lstUser = new ArrayList<>();
    /**
     * Scratch list of friends gathered during a load, copied into lstUser under a header that
     * shows its size.
     */
    private List<UserModel> lstUserTmp = new ArrayList<>();
    private SealAction action;
    private List<String> lstPhones = new ArrayList();
    private String phone;
    private String status;
    /**
     * Set by onButtonClick and read later by doInBackground and onSuccess for requests 12 and 16
     * to 18, so it must still name the clicked user when the queued request runs.
     */
    private String friendId;
    private String nickname;
    private EditText txtSearch;
    private String phoneSearch;
    private String phoneRegion;
    private boolean undo;
    protected UserContactListAdapter adapter;
    protected UserContactListAdapter adapterR;
    protected UserContactListAdapter adapterC;
    protected UserContactListAdapter adapterS;
    private TextView labelFriend;
    private TextView labelFind;
    private TextView labelX;
    /**
     * Backs adapterR on requestListView. Holds blocks that each start with a header row, such as
     * the suggestions and Contacts blocks, which are found by nickname text and cut out up to the
     * next header.
     */
    private List<UserModel> lstRequest = new ArrayList<>();
    private boolean mIsFriendsRelationship;
    private List<UserModel> lstSuggestion = new ArrayList<>();
    private List<UserModel> lstContactSync = new ArrayList<>();
    /**
     * Phone of the last clicked row; used to find that row in lstUser for status changes, to block
     * adding oneself, and as the SMS recipient.
     */
    private String phoneToSelect;
    private SwitchButton mSwitchSync;
    private Typeface fontAwesomeFont;
    private List<UserModel> lstContacts = new ArrayList<>();
    /**
     * Rows the search box currently shows; in the empty-text branch it refers to lstUser itself.
     */
    private List<UserModel> filterDataList = new ArrayList<>();
    private List<String> lstSearchPhones = new ArrayList<>();
    private TextView channelDirection;
    private String name;
    private SelectableRoundedImageView channelIcon;
    private TextView channelName;
    private String userPhone;
    private UserRelationshipResponse userRelationshipResponse;
    private TextView iconSync;
    private TextView syncContactName;

    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else so onCreateView can read assets and build adapters through
        // this context, since attach runs before the view is created.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The signed-in user's phone, read first because case 19 uses it to leave the user's own
        // account out of the lists.
        userPhone = UserInfoManager.getInstance().getPhone();
        super.onCreate(savedInstanceState);
        // Icon font from the app assets, applied below to each label that shows glyphs.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        View view = inflater.inflate(R.layout.fragment_send_friend_req, container, false);
        TextView mMeMeChannelBar = (TextView) view.findViewById(R.id.meme_title_bar);

        requestListView = (ListView) view.findViewById(R.id.lstViewR);
        channelIcon = (SelectableRoundedImageView) view.findViewById(R.id.channelIcon);

        channelIcon.setImageResource(R.drawable.bchannel);
        shipListView = (ListView) view.findViewById(R.id.lstViewL);
        View emptyListR = view.findViewById(R.id.imgEmptyFriendR);
        // Each list shows its own placeholder view while it has no rows.
        requestListView.setEmptyView(emptyListR);
        View emptyList = view.findViewById(R.id.imgEmptyFriend);
        shipListView.setEmptyView(emptyList);
        txtSearch = (EditText) view.findViewById(R.id.txtSearchLs);
        labelFind = (TextView) view.findViewById(R.id.labelFind);
        labelFriend = (TextView) view.findViewById(R.id.labelFriend);
        labelX = (TextView) view.findViewById(R.id.labelX);
        channelDirection = (TextView) view.findViewById(R.id.channelDirection);
        channelName = (TextView) view.findViewById(R.id.channelName);

        channelName.setTypeface(fontAwesomeFont);
        channelName.setGravity(Gravity.CENTER_VERTICAL);
        channelDirection.setTypeface(fontAwesomeFont);
        channelDirection.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


        iconSync = (TextView) view.findViewById(R.id.iconSync);
        syncContactName = (TextView) view.findViewById(R.id.syncContactName);
        iconSync.setTypeface(fontAwesomeFont);
        syncContactName.setTypeface(fontAwesomeFont);

        labelFriend.setTypeface(fontAwesomeFont);
        labelFind.setTypeface(fontAwesomeFont);
        labelX.setTypeface(fontAwesomeFont);
        labelFriend.setVisibility(View.VISIBLE);
        // The search box and its spacer start hidden, so the text filter below runs only if the
        // box is made visible.
        txtSearch.setVisibility(View.GONE);
        view.findViewById(R.id.spaceF).setVisibility(View.GONE);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fresh list is made before clear(), so that after the empty-text branch has
                // pointed filterDataList at lstUser, the clear below never empties lstUser.
                filterDataList = new ArrayList<>();
                if (TextUtils.isEmpty(s.toString())) {
                    filterDataList = lstUser;
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                } else {
                    filterDataList.clear();
                    // All-digit input, as judged by isStringInteger, is matched against phone
                    // numbers and anything else against nicknames. Example: "55" keeps rows whose
                    // phone contains 55; "an" keeps rows whose nickname contains AN in any case or
                    // whose spelling starts with "an".
                    if (isStringInteger(s.toString())) {
                        for (UserModel sortModel : lstUser) {
                            String phone = sortModel.getPhone();
                            // Header rows are built with a null phone, so a digit search drops
                            // them; in the nickname branch the getHeader() == 1 test keeps every
                            // header row.
                            if (phone != null) {
                                if (phone.toUpperCase().contains(s.toString().toUpperCase()) ||
                                        (CharacterParser.getInstance().getSpelling(phone).startsWith(s.toString())) || sortModel.getHeader() == 1) {
                                    filterDataList.add(sortModel);
                                }
                            }

                        }
                    } else {
                        for (UserModel sortModel : lstUser) {
                            String nickname = sortModel.getNickname();
                            if (nickname != null) {
                                if (nickname.toUpperCase().contains(s.toString().toUpperCase()) ||
                                        (CharacterParser.getInstance().getSpelling(nickname).startsWith(s.toString())) || sortModel.getHeader() == 1) {
                                    filterDataList.add(sortModel);
                                }
                            }

                        }
                    }
                    // Only the shown data set changes; lstUser keeps all rows for the next query.
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows or hides the Contacts block at the end of lstRequest.
        mSwitchSync = (SwitchButton) view.findViewById(R.id.syncContactToggle);
        mSwitchSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch off removes the "Contacts" header and the rows after it. The
                // removal spans the header and the entry rows that follow it, up to the next
                // header row. This relies on the contacts block being laid out as
                // showContacts added it.
                if (!isChecked) {
                    for (int i = 0; i < lstRequest.size(); i++) {

                        // Rows with a null nickname are skipped.
                        if (lstRequest.get(i).getNickname() != null && lstRequest.get(i).getNickname().contains("Contacts")) {
                            // The block ends at the next header row or at the end of the list.
                            int end = i + 1;
                            while (end < lstRequest.size() && lstRequest.get(end).getHeader() == 0) {
                                end++;
                            }
                            // subList(i, end).clear() removes the half-open range from i to end in
                            // place. Example: a header at 3, rows at 4 to 6 and a header at 7 give
                            // end 7, so four rows go.
                            lstRequest.subList(i, end).clear();
                            adapterR.notifyDataSetChanged();
                            break;
                        }
                    }

                } else {

                    // Turning the switch on appends a fresh Contacts block at the end of
                    // lstRequest.
                    showContacts();
                }
            }
        });
        // Each adapter is built over one of the two lists; later code fills those lists in place
        // and then calls notifyDataSetChanged.
        adapter = new UserContactListAdapter(mContext, lstUser);
        adapterR = new UserContactListAdapter(mContext, lstRequest);
        shipListView.setAdapter(adapter);
        requestListView.setAdapter(adapterR);

        //get User datas from server
        try {
            // An HttpException from the loader is only printed; the view is returned either way.
            prepareUserData();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Loads both lists. The first getFriends call has empty callbacks, so its result is not used
     * here. When online, only request 19 is queued and the method returns at once, leaving list
     * building, the loading dialog and the row-button callbacks to onSuccess case 19; offline, the
     * lists are rebuilt below from the local friend store.
     */
    public void prepareUserData() throws HttpException {
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {

            }

            @Override
            public void onError(String errString) {

            }
        });
        if (isNetworkConnected()) {
            AsyncTaskManager.getInstance(mContext).request(19, this);
            return;
        }

        // offline: build the lists from the local friend database
        lstUser.clear();
        lstUserTmp.clear();
        lstRequest.clear();
        // mContext is refreshed from getActivity() before the loading dialog is shown with it.
        mContext = getActivity();
        LoadDialog.show(mContext);

        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> dbfriends) {
                if (dbfriends != null && !dbfriends.isEmpty()) {
                    for (Friend f : dbfriends) {
                        // Status "11" marks an incoming request. Only "20" counts as a friend,
                        // as in the online path.
                        if ("20".equals(f.getStatus())) {
                            lstUserTmp.add(new UserModel(f.getName(), f.getPhoneNumber(), f.getStatus(), f.getUserId(), f.getPortraitUri(), 0));
                        }
                        if ("11".equals(f.getStatus())) {
                            lstRequest.add(new UserModel(f.getName(), f.getPhoneNumber(), f.getStatus(), f.getUserId(), f.getPortraitUri(), 0));
                        }
                    }
                }
                // Offline layout of lstUser: the request header, the request rows, then the
                // friends header with its count, such as "(3)" for three friends. Request rows end
                // up in both lstRequest and lstUser.
                if (lstRequest.size() > 0) {
                    lstUser.add(new UserModel(getResources().getString(R.string.request_for_friend), null, "0", null, null, 1));
                    for (UserModel model : lstRequest) {
                        lstUser.add(model);
                    }
                }
                if (lstUserTmp.size() > 0) {
                    lstUser.add(new UserModel(getResources().getString(R.string.friend_for_friend) + " (" + lstUserTmp.size() + ")", null, "0", null, null, 1));
                    for (UserModel user : lstUserTmp) {
                        lstUser.add(user);
                    }
                }
                // This header is added after the request rows, so in lstRequest those rows sit
                // above it.
                lstRequest.add(new UserModel("Friend requests", null, "0", null, null, 1));
                LoadDialog.dismiss(mContext);
                adapter.notifyDataSetChanged();
                adapterR.notifyDataSetChanged();
            }

            @Override
            public void onError(String errString) {

            }
        });

        // In the offline path the row-button callbacks are attached here; the online path attaches
        // them in onSuccess case 19.
        if (adapter != null) {
            adapter.setOnItemButtonClick(this);
            adapterR.setOnItemButtonClick(this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            // send friend invitation
            case 12:
                // Cached user info is refreshed before the current user's name is read; the
                // invitation text is that name followed by " sent you a friend request.".
                SealUserInfoManager.getInstance().getAllUserInfo();
                String nameRequest = UserInfoManager.getInstance().getUserName();
                return new SealAction(mContext).sendFriendInvitation(friendId, nameRequest + " sent you a friend request.");
            case 16:
                // Code 16 calls agreeFriends with true; codes 17 and 18 both call it with false.
                return new SealAction(mContext).agreeFriends(friendId, true);
            case 17:
                return new SealAction(mContext).agreeFriends(friendId, false);
            case 18:
                return new SealAction(mContext).agreeFriends(friendId, false);
            case 19:
                return new SealAction(mContext).getAllUserRelationship();
            case 20:
                // Suggestions are asked for with the ids of every locally stored friend, whatever
                // their status.
                return new SealAction(mContext).getSuggestionUser(getFriendIds());
            case 21:
                return SealUserInfoManager.getInstance().fetchFriends();
            default:
                return null;
        }

    }

    @Override
    public void onResume() {
        initSwiper();
        super.onResume();
    }

    private void initSwiper() {

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            //request friend
            case 12:
                // A null result shows an empty toast and leaves every row unchanged.
                if (result == null) {
                    NToast.shortToast(mContext, "");
                    return;
                } else {
                    ListIterator<UserModel> iterator = lstUser.listIterator();
                    while (iterator.hasNext()) {
                        UserModel tmpUser = iterator.next();
                        // The clicked row is found by phone, ignoring case, and only the first
                        // match gets status "10".
                        if (tmpUser.getPhone() != null && tmpUser.getPhone().equalsIgnoreCase(phoneToSelect)) {
                            tmpUser.setStatus("10");
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // A successful invite also queues request 18, which calls agreeFriends with
                    // false for the same friendId.
                    AsyncTaskManager.getInstance(mContext).request(18, this);
                    NToast.shortToast(mContext, getString(R.string.request_success));
                }
                break;
            case 17:
                // Writes status "21" into the local friend record if one exists; onButtonClick
                // already set it when the request was queued, so this repeats it after the server
                // has answered.
                Friend insI = SealUserInfoManager.getInstance().getFriendByID(friendId);
                if (insI != null) {
                    insI.setStatus("21");
                    SealUserInfoManager.getInstance().addFriend(insI);
                }
                adapter.notifyDataSetChanged();
                break;
            case 16:
                // Same as case 17 with status "20", plus an "update_friend" broadcast sent through
                // BroadcastManager.
                Friend insA = SealUserInfoManager.getInstance().getFriendByID(friendId);
                if (insA != null) {
                    insA.setStatus("20");
                    SealUserInfoManager.getInstance().addFriend(insA);
                }
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                adapter.notifyDataSetChanged();
                break;
            case 18:

                break;
            case 19:
                // All three lists are cleared first so repeated loads replace rows instead of
                // adding duplicates.
                lstUserTmp.clear();
                lstUser.clear();
                lstRequest.clear();
                List<UserModel> lstRequestTmp = new ArrayList<>();
                LoadDialog.show(mContext);
                UserRelationshipResponse relationshipResponse = (UserRelationshipResponse) result;
                if (relationshipResponse != null) {
                    for (UserRelationshipResponse.ResultEntity ins : relationshipResponse.getResult()) {
                        if (ins != null && ins.getUser() != null) {
                            // The signed-in user's own entry is skipped; only statuses 20 and 11
                            // produce rows, and all other statuses are dropped.
                            if (!userPhone.equals(ins.getUser().getPhone())) {
                                // getStatus() + "" turns the status into text so it can be
                                // compared with the string codes.
                                if ("20".equals(ins.getStatus() + "")) {
                                    lstUserTmp.add(new UserModel(ins.getUser().getNickname(),
                                            ins.getUser().getPhone(), ins.getStatus() + "", ins.getUser().getId(), ins.getUser().getPortraitUri(), 0));
                                }
                                if ("11".equals(ins.getStatus() + "")) {
                                    lstRequestTmp.add(new UserModel(ins.getUser().getNickname(),
                                            ins.getUser().getPhone(), ins.getStatus() + "", ins.getUser().getId(), ins.getUser().getPortraitUri(), 0));
                                }
                            }
                        }
                    }
                }
                // Online layout of lstUser: the request header with the count after "&", such as
                // "&2" for two requests, the request rows, the groups header with two fixed rows
                // of status "101" and "102", then the friends header with its count in brackets.
                if (lstRequestTmp.size() > 0) {
                    lstUser.add(new UserModel(getResources().getString(R.string.request_for_friend) + "&" + lstRequestTmp.size(), null, "0", null, null, 1));
                    for (UserModel instance : lstRequestTmp) {
                        lstUser.add(instance);
                    }
                }
                lstUser.add(new UserModel(getResources().getString(R.string.my_groups), null, "0", null, null, 1));
                lstUser.add(new UserModel(getResources().getString(R.string.vega_ac_business_group), null, "101", null, null, 0));
                lstUser.add(new UserModel(getResources().getString(R.string.vega_ac_editor_group), null, "102", null, null, 0));

                if (lstUserTmp.size() > 0) {
                    lstUser.add(new UserModel(getResources().getString(R.string.friend_for_friend) + " (" + lstUserTmp.size() + ")", null, "0", null, null, 1));
                    for (UserModel instance : lstUserTmp) {
                        lstUser.add(instance);
                    }
                }
                // With the switch on, the Contacts block is rebuilt into the just-cleared
                // lstRequest.
                if (mSwitchSync.isChecked()) {

                    showContacts();
                }

                adapter.notifyDataSetChanged();
                adapterR.notifyDataSetChanged();
                adapter.setOnItemButtonClick(this);
                adapterR.setOnItemButtonClick(this);
                LoadDialog.dismiss(mContext);
                break;
            case 20:
                // Case 20 replaces the suggestions block in lstRequest.
                GetUserInfosResponse users = (GetUserInfosResponse) result;
                // drop the previous suggestion header and its entries
                for (int i = 0; i < lstRequest.size(); i++) {

                    // Removes the old "Suggestions for you" header plus the entry rows up to the
                    // next header, before new ones are appended. Repeated tab
                    // switches therefore do not stack suggestion blocks.
                    if (lstRequest.get(i).getNickname() != null && lstRequest.get(i).getNickname().contains("Suggestions for you")) {
                        int end = i + 1;
                        while (end < lstRequest.size() && lstRequest.get(end).getHeader() == 0) {
                            end++;
                        }
                        lstRequest.subList(i, end).clear();
                        break;
                    }
                }

                // With a null response the old block is still removed and nothing replaces it.
                // Example: 8 results give 5 rows, 3 results give 3 rows.
                if (users != null) {
                    lstRequest.add(new UserModel("Suggestions for you", null, "0", null, null, 1));
                    // This reads at most SUGGESTION_COUNT results by index.
                    for (int i = 0; i < SUGGESTION_COUNT && i < users.getResult().size(); i++) {
                        // Every suggestion row gets status "100" and is a normal entry row.
                        lstRequest.add(new UserModel(users.getResult().get(i).getNickname(),
                                users.getResult().get(i).getPhone(), "100", users.getResult().get(i).getId(), users.getResult().get(i).getPortraitUri(), 0));
                    }
                }

                adapterR.notifyDataSetChanged();
                adapterR.setOnItemButtonClick(this);
                break;
            case 21:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    @Override
    public boolean onButtonClick(int position, View v, int flag, String userId, String phone) {
        // getPositionForView returns INVALID_POSITION when v is not inside requestListView; the
        // row is then read from lstUser, otherwise from lstRequest.
        nickname = (requestListView.getPositionForView(v) != AdapterView.INVALID_POSITION ? lstRequest : lstUser).get(position).getNickname();
        friendId = userId;
        phoneToSelect = phone;

        switch (flag) {
            case 4: //ignore friend
                if (CommonUtils.isNetworkConnected(mContext)) {
                    // The request is queued and the status is set at once, in the local store and
                    // in the matching lstUser row, without waiting for onSuccess.
                    AsyncTaskManager.getInstance(mContext).request(17, this);
                    Friend ins = SealUserInfoManager.getInstance().getFriendByID(friendId);
                    if (ins != null) {
                        ins.setStatus("21");
                        SealUserInfoManager.getInstance().addFriend(ins);
                    }
                    ListIterator<UserModel> iterator = lstUser.listIterator();
                    while (iterator.hasNext()) {
                        UserModel tmpUser = iterator.next();
                        // Matching here is by exact phone, unlike the case-insensitive match in
                        // onSuccess case 12; only the first match changes.
                        if (tmpUser.getPhone() != null && tmpUser.getPhone().equals(phoneToSelect)) {
                            //friend state
                            tmpUser.setStatus("21");
                            break;
                        }
                    }
                    NToast.shortToast(mContext, getResources().getString(R.string.ignore));
                    adapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
            case 3: //agree friend
                if (CommonUtils.isNetworkConnected(mContext)) {
                    // Same steps as the ignore branch, with request 16 and status "20".
                    AsyncTaskManager.getInstance(mContext).request(16, this);
                    Friend ins = SealUserInfoManager.getInstance().getFriendByID(friendId);
                    if (ins != null) {
                        ins.setStatus("20");
                        SealUserInfoManager.getInstance().addFriend(ins);
                    }
                    ListIterator<UserModel> iterator = lstUser.listIterator();
                    while (iterator.hasNext()) {
                        UserModel tmpUser = iterator.next();
                        if (tmpUser.getPhone() != null && tmpUser.getPhone().equals(phoneToSelect)) {
                            //friend state
                            tmpUser.setStatus("20");
                            break;
                        }
                    }
                    NToast.shortToast(mContext, "Added");
                    adapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
            case 5: //sync delete friend
                if (CommonUtils.isNetworkConnected(mContext)) {
                    // The break right after remove leaves the for-each loop before its iterator
                    // advances again, which would throw ConcurrentModificationException. Only the
                    // first row with this userId is removed, and no request is sent.
                    for (UserModel model : lstUser) {
                        if (friendId.equals(model.getUserId())) {
                            lstUser.remove(model);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
                case 1: //add friend
                if (CommonUtils.isNetworkConnected(mContext)) {
                    String phoneFromSp = UserInfoManager.getInstance().getPhone();
                    // Adding one's own number is refused with a toast instead of a request.
                    if (phoneFromSp.equals(phoneToSelect)) {
                        NToast.shortToast(mContext, R.string.can_not_add_yourself_afriend);
                    } else {
                        AsyncTaskManager.getInstance(mContext).request(12, this);
                    }
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
            case 2: //send SMS invitation
                if (CommonUtils.isNetworkConnected(mContext)) {
                    String smsBody = "http://iuifdsDfdshldsMEMECHATffo.index";
                    // Opens the messaging app with phoneToSelect as recipient and a preset body;
                    // startActivity throws ActivityNotFoundException if no app handles this type.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", phoneToSelect);
                    smsIntent.putExtra("sms_body", smsBody);
                    startActivity(smsIntent);
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }

        }
        // Always returns false, whatever the flag.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns false when mContext is null or no network is active. A network that is still
     * connecting counts as connected, so prepareUserData can take the online path before the link
     * is up.
     */
    private boolean isNetworkConnected() {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

    /**
     * Reads every phone row of the device contacts into lstContacts, one UserModel per number, so
     * a contact with two numbers gives two rows. The fields name and phone serve as scratch for
     * the row in progress.
     */
    public void getContacts() {


        lstContacts.clear();

        Cursor phones = mContext.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Strips whitespace, brackets, parentheses, plus and minus signs, so "+1 (555)
            // 010-0000" becomes "15550100000", the form compared with equals against related and
            // friend phones.
            phone = phone.replaceAll("\\s", "");
            phone = phone.replaceAll("\\[", "");
            phone = phone.replaceAll("\\]", "");
            phone = phone.replaceAll("\\(", "");
            phone = phone.replaceAll("\\)", "");
            phone = phone.replaceAll("\\+", "");
            phone = phone.replaceAll("\\-", "");

            UserModel usr = new UserModel(name, phone, "0", null, null, 0);
            lstContacts.add(usr);
        }
        // The cursor is closed once every row has been read.
        phones.close();
    }

    /**
     * Refilled from the store's "related" list on each showContacts call.
     */
    private List<String> relatedPhones = new ArrayList<>();

    /**
     * Builds the Contacts block at the end of lstRequest: re-reads device contacts, marks those in
     * the related list with status "1" and their user id, then copies the status of any local
     * friend with the same phone, so a friend's status replaces "1". An earlier block must be
     * removed first, or rows are added twice.
     */
    public void showContacts() {
        getContacts();
        relatedPhones = SealUserInfoManager.getInstance().getCheckedPhoneList("related");

        // entries are "phone&userId"
        ListIterator<UserModel> iterator = lstContacts.listIterator();
        while (iterator.hasNext()) {
            UserModel tmpUser = iterator.next();
            if (relatedPhones != null) {
                for (String relateInfo : relatedPhones) {
                    String[] split = relateInfo.split("&");
                    // Every related entry is checked, so a later match overwrites an earlier one.
                    // Example: the entry "15550100000&u7" gives the contact with that phone the
                    // user id "u7".
                    if (tmpUser.getPhone().equals(split[0])) {
                        tmpUser.setStatus("1");
                        tmpUser.setPhone(split[0]);
                        tmpUser.setUserId(split[1]);

                    }
                }
            }

        }
        List<Friend> friends = SealUserInfoManager.getInstance().getFriends();
        for (Friend tmpU : friends) {
            if (tmpU != null) {
                for (UserModel instance : lstContacts) {
                    // Only the first contact with the friend's phone takes its status.
                    if (tmpU.getPhoneNumber().equals(instance.getPhone())) {
                        instance.setStatus(tmpU.getStatus());
                        break;
                    }
                }
            }

        }
        String phoneFromSp = UserInfoManager.getInstance().getPhone();
        // The count after "&" is the full size of lstContacts, taken before the user's own number
        // is left out below.
        lstRequest.add(new UserModel("Contacts" + "&" + lstContacts.size(), null, "0", null, null, 1));
        for (UserModel instance : lstContacts) {
            if (!phoneFromSp.equals(instance.getPhone()))
                lstRequest.add(instance);
        }
        adapterR.notifyDataSetChanged();
        adapterR.setOnItemButtonClick(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only the "RequestTab" id queues request 20, which reloads suggestions; other tab ids do
        // nothing.
        if (tabId.equals("RequestTab")) {
            AsyncTaskManager.getInstance(mContext).request(20, this);
        }
    }

    /**
     * Cap on suggestion rows per load; case 20 stops at this count or at the result size,
     * whichever is smaller.
     */
    private static int SUGGESTION_COUNT = 5;

    /**
     * Collects the user id of every friend in the local store, whatever its status, for the
     * suggestions request.
     */
    public List<String> getFriendIds() {
        List<String> ids = new ArrayList<>();
        List<Friend> friends = SealUserInfoManager.getInstance().getFriends();
        for (Friend tmpU : friends) {
            ids.add(tmpU.getUserId());
        }
        return ids;
    }

    /**
     * Treats text as digits by parsing it as a long: "0123" and "-5" give true; "abc", "" and
     * numbers beyond the long range give false, because parseLong throws for them.
     */
    public static boolean isStringInteger(String number) {
        try {
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
