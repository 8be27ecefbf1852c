/*
 * Lets the user find people to add, from the phone's contacts or by a server search, and act on
 * each row: send a friend invitation, accept or ignore a request, or invite an unregistered
 * contact by SMS or email. On start, device contacts are read, marked with stored related ids,
 * stripped of existing friends and of the user's own number, deduplicated and sorted into lstUser,
 * which backs the adapter. Typing filters lstUser locally for short input. Longer input waits for
 * an 800 ms pause and then searches the server by phone or by name, filling filterDataList. Server
 * calls go by request code through doInBackground, and their answers come back to onSuccess or
 * onFailure, which update row statuses and redraw the list.
 */
package com.evmelix.im.ui.activity.vega;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.UserRelationshipResponse;
import com.evmelix.im.server.utils.CommonUtils;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.UserContactListAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AddFromContactListActivity extends BaseActivity implements UserContactListAdapter.OnItemButtonClick, View.OnClickListener{
    private ListView mainLstContacts;
    private EditText txtSearch;
    private TextView backIcon;
    private UserContactListAdapter adapter;
    private UserRelationshipResponse userRelationshipResponse;
    /**
     * The full list shown when the search box is empty. The adapter is built on this same
     * instance, so changing it and notifying the adapter redraws the rows.
     */
    private  List<UserModel> lstUser = new ArrayList<>();
    private List<String> lstPhones = new ArrayList<>();
    private List<UserModel> lstRequest = new ArrayList<>();
    private List<UserModel> lstContacts = new ArrayList<>();
    /**
     * Rows for the current search. The text watcher replaces this reference on each edit, and on
     * empty text points it at lstUser itself.
     */
    private List<UserModel> filterDataList = new ArrayList<>();
    /**
     * Holds the one normalised number that request 15 sends.
     */
    private List<String> lstSearchPhones = new ArrayList<>();
    /**
     * Entries shaped "phone&userId", read from SealUserInfoManager under the "related" key.
     */
    private List<String> relatedPhones = new ArrayList<>();
    private String nickname;
    private SharedPreferences sp;
    private String name;
    private String phone;
    private String phoneRegion;
    /**
     * Set true on any edit and never reset to false in this class, so after the first edit
     * onSuccess(12) marks rows in filterDataList.
     */
    private boolean filter;
    /**
     * Search text after prefix stripping; request 19 also matches local contacts against it.
     */
    private String searchStr;
    private String status;
    /**
     * User id that the next request 12, 16 or 20 acts on, set by a row tap or by a search result.
     */
    private String friendId;
    private String phoneSearch;
    private String nameSearch;
    private Button chatGroupBtn;
    private String idToSelect;
    /**
     * Phone of the tapped row, used to find that row again when a request answers.
     */
    private String phoneToSelect;
    /**
     * Written by the UNDO click on the main thread and read by the background task after its
     * 5-second wait; volatile makes that write visible across the threads.
     */
    private volatile boolean undo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_contact_list);

        this.setHeadVisibility(View.GONE);


        TextView head = (TextView) super.findViewById(R.id.conversation_title);

        // The launching intent must carry extras. Only the value "true" selects the add-person
        // title; anything else, a missing key included, selects the contacts title.
        String byemail = getIntent().getExtras().getString("byemail");

        if("true".equals(byemail)) {
            head.setText(R.string.vega_add_person);
        }else if(!("true".equals(byemail))){
            head.setText(R.string.addfromcontact);
        }
        head.setTypeface(comfortaa);

        mainLstContacts = (ListView) findViewById(R.id.lstContacts);
        txtSearch = (EditText) findViewById(R.id.searchContacts);
        backIcon = (TextView) findViewById(R.id.back_icon_friend);

        backIcon.setTypeface(fontAwesomeFont);


        txtSearch.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 800; // in ms

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(final Editable s) {
                // A search still waiting from an older edit is dropped, with its loading dialog. A
                // fresh list is built on each change, and the timer task below clears this same
                // instance.
                timer.cancel();
                LoadDialog.dismiss(mContext);
                filterDataList = new ArrayList<>();

               
                // Empty text shows the whole list. filterDataList then is lstUser, so status
                // changes made through either one reach the same rows.
                if (TextUtils.isEmpty(s.toString())) {
                    filterDataList = lstUser;
                    filter = true;
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                } else {
                    // Fewer than 4 characters filter locally at once, and 4 or more wait for the
                    // pause and go to the server: "ann" filters immediately, "anna" waits 800 ms.
                    if(s.toString().length() >= 4) {
                        // Only name searches show the loading dialog. It is dismissed when request
                        // 19 succeeds or fails, while numeric searches go through request 15.
                        if(!isStringInteger((s.toString()))){
                            LoadDialog.show(mContext);
                        }
                        timer.cancel();
                        // A cancelled Timer accepts no more tasks, so a new one is made before
                        // scheduling, and each edit restarts the 800 ms wait.
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {

                                        // The server's results are shown from filterDataList.
                                        filter = true;
                                        filterDataList.clear();
                                        searchStr = s.toString();
                                        // Only 8 or more digits go to the phone search, and any
                                        // non-numeric text goes to the name search. Text of 4 to 7
                                        // digits, such as "12345", leaves the cleared list empty.
                                        if (s.toString().length() >=8 && isStringInteger((s.toString()))) {
                                            // For 11 or more digits, a known leading country code
                                            // is stripped, and only that prefix: for example
                                            // "97697697600" becomes "97697600".
                                            if (s.toString().length() >=11) {
                                                if (s.toString().startsWith("976")) {
                                                    searchStr = s.toString().substring(3);
                                                }
                                                if (s.toString().startsWith("57")) {
                                                    searchStr = s.toString().substring(2);
                                                }
                                                if (s.toString().startsWith("82")) {
                                                    searchStr = s.toString().substring(2);
                                                }
                                                if (s.toString().startsWith("86")) {
                                                    searchStr = s.toString().substring(2);
                                                }
                                                if (s.toString().startsWith("91")) {
                                                    searchStr = s.toString().substring(2);
                                                }
                                                if (s.toString().startsWith("966")) {
                                                    searchStr = s.toString().substring(3);
                                                }

                                            }


                                            lstSearchPhones.clear();
                                            // Parsing to a long drops leading zeros, so
                                            // "0012345678" is sent as "12345678".
                                            phoneSearch = "" + convertStrToLong(searchStr);
                                            lstSearchPhones.add(phoneSearch);
                                            request(15, true);

                                        } else if (!isStringInteger((s.toString()))){
                                            nameSearch = s.toString();
                                            request(19, true);
                                        }

                                    }
                                },
                                DELAY
                        );
                    }else{
                        // A row matches on a case-insensitive substring of its nickname or a
                        // prefix of its CharacterParser spelling. Rows with header 1 pass whatever
                        // the text is, and rows with no nickname are skipped.
                        for (UserModel user : lstUser) {
                            String name = user.getNickname();
                            if (name != null) {
                                if (name.toUpperCase().contains(s.toString().toUpperCase()) ||
                                        CharacterParser.getInstance().getSpelling(name).startsWith(s.toString())
                                        || user.getHeader() == 1)
                                    filterDataList.add(user);
                            }
                        }
                    }

                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();

                    // Only the rows already in the list are sorted; rows added later by the server
                    // callbacks keep their arrival order.
                    Collections.sort(filterDataList, new Comparator<UserModel>() {
                        @Override
                        public int compare(UserModel fUinfo, UserModel fInfo2) {
                            return fUinfo.getNickname().compareToIgnoreCase(fInfo2.getNickname());
                        }
                    });
                }
            }
        });

        adapter = new UserContactListAdapter(mContext, lstUser);
        mainLstContacts.setAdapter(adapter);

        try {
            prepareUserData();
        } catch (HttpException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Sets the title again each time the screen returns, by the same rule as onCreate.
        TextView head = (TextView) super.findViewById(R.id.conversation_title);

        String byemail = getIntent().getExtras().getString("byemail");

        if("true".equals(byemail)) {
            head.setText(R.string.vega_add_person);
        }else if(!("true".equals(byemail))){
            head.setText(R.string.addfromcontact);
        }


        super.onResume();
    }

    /**
     * Builds lstUser on the calling thread from the device contacts. It must run after the adapter
     * exists, because it only notifies the adapter and never sets its data.
     */
    private void prepareUserData() throws HttpException {

        lstUser.clear();

        LoadDialog.show(mContext);

        // getContacts appends to lstContacts without clearing it.
        getContacts();

        relatedPhones = SealUserInfoManager.getInstance().getCheckedPhoneList("related");
        ListIterator<UserModel> iterator = lstContacts.listIterator();
        while (iterator.hasNext()) {
            UserModel contact = iterator.next();

            if(relatedPhones != null) {
                for (String relatedEntry : relatedPhones) {
                    // Each entry needs an '&', since parts[1] is read. For "5551234&u7", a contact
                    // with phone "5551234" gets status "1" and user id "u7".
                    String[] parts = relatedEntry.split("&");
                    if (contact.getPhone().equals(parts[0])) {
                        contact.setStatus("1");
                        contact.setPhone(parts[0]);
                        contact.setUserId(parts[1]);
                    }
                }
            }
        }


        List<Friend> friends = SealUserInfoManager.getInstance().getFriends();
        // Removes at most one contact per friend, the first with the same phone. The break also
        // stops the for-each right after the removal, before its iterator would step over the
        // changed list.
        for (Friend tmpU : friends){
            if(tmpU != null){
                for(UserModel contact : lstContacts) {
                    if (tmpU.getPhoneNumber().equals(contact.getPhone())) {
                        lstContacts.remove(contact);
                        break;
                    }
                }
            }
        }

        String phoneFromSp = UserInfoManager.getInstance().getPhone();

        for(UserModel contact : lstContacts){
            // Drops rows whose phone equals the user's own stored number.
            if(!phoneFromSp.equals(contact.getPhone())){
                lstUser.add(contact);
            }
        }


        // Deduplication goes by UserModel's equals and hashCode and loses the order, which is why
        // the sort follows.
        Set<UserModel> hs = new HashSet<>();
        hs.addAll(lstUser);
        lstUser.clear();
        lstUser.addAll(hs);

         Collections.sort(lstUser, new Comparator<UserModel>() {
             public int compare(UserModel fUinfo, UserModel fInfo2) {
                 return fUinfo.getNickname().compareToIgnoreCase(fInfo2.getNickname());
             }
         });

        LoadDialog.dismiss(mContext);


        adapter.notifyDataSetChanged();
        // The row-button listener is set only after the list is filled.
        adapter.setOnItemButtonClick(this);
    }

    /**
     * Keeps only header rows: each row whose header is 0 is removed in place through the iterator,
     * so the walk is not broken.
     */
    public void clearLst(List<UserModel> tmp){
        ListIterator<UserModel> iterator = tmp.listIterator();
        while (iterator.hasNext()) {
            if(iterator.next().getHeader() == 0){
                iterator.remove();
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Orders by nickname case-sensitively, unlike the ignore-case sorts used elsewhere in this
     * class.
     */
    public static class PinyinComparator implements java.util.Comparator<UserModel> {
        public int compare(UserModel o1, UserModel o2) {

            return o1.getNickname().compareTo(o2.getNickname());
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 17:
                // id is the user looked up, handed over when the lookup was asked for.
                return action.getFriendInfoByIDWithStatus(id);
            case 12:

                SealUserInfoManager.getInstance().getAllUserInfo();
                // Reset before each invitation, so an UNDO from an earlier bar can't cancel this
                // one.
                undo = false;
                // This Snackbar is built on the background thread, which then waits out its 5
                // seconds before reading undo, so an UNDO tapped on the bar stops the invitation.
                Snackbar mySnackbar = Snackbar.make(mHeadLayout, "Added as a friend. Undo in 5 seconds.", 5000).setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undo = true;
                        Snackbar anotherSnackbar = Snackbar.make(mHeadLayout, "Friend request cancelled", Snackbar.LENGTH_SHORT);
                        TextView textView = (TextView) anotherSnackbar.getView().findViewById(R.id.snackbar_text);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } else {
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                        textView.setTextColor(Color.WHITE);
                        anotherSnackbar.show();

                    }
                });
                mySnackbar.setActionTextColor(Color.BLUE);
                TextView textView = (TextView) mySnackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                mySnackbar.show();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // friendId is read after the wait, and the greeting is built from the user's own
                // name. An undone request returns null, and onSuccess(12) then marks no row.
                if (!undo) {
                    String username = UserInfoManager.getInstance().getUserName();
                    String msg = "Hi, i'm " + username;
                    return action.sendFriendInvitation(friendId, msg);
                } else {
                    return null;
                }

            case 15:
                // The list holds the single number set by the search task.
                return action.getUserInfosByPhone(lstSearchPhones);
            case 19:
                return action.getUserInfoByName(nameSearch);
            case 16:
                // Agrees to the pending request, then returns all relationships so onSuccess(16)
                // can refresh the row's status.
                action.agreeFriends(friendId, true);
                return action.getAllUserRelationship();
            case 20:
                // false ignores the request; the user's status is then read back for
                // onSuccess(20).
                action.agreeFriends(friendId, false);
                return action.getFriendInfoByIDWithStatus(friendId);
            case 18:
                // Asked for by onSuccess(12) after an invitation is sent, to refresh the stored
                // friends.
                return SealUserInfoManager.getInstance().fetchFriends();
            default:
                break;

        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        String status;
        boolean inner = false;

        switch (requestCode) {

            case 12:

                if (result != null) {
                    ListIterator<UserModel> iterator;
                    // Marks the row in whichever list is on screen: the first row whose phone
                    // matches the tapped one, ignoring case, gets status "10".
                    if (filter) {
                        iterator = filterDataList.listIterator();
                    } else {
                        iterator = lstUser.listIterator();
                    }
                    while (iterator.hasNext()) {
                        UserModel contact = iterator.next();
                        if (contact.getPhone() != null && contact.getPhone().equalsIgnoreCase(phoneToSelect)) {
                            contact.setStatus("10");
                            break;
                        }
                    }

                    if (filter) {
                        adapter.setDataSet(filterDataList);
                    } else {
                        adapter.setDataSet(lstUser);
                    }
                    adapter.notifyDataSetChanged();

                    request(18);
                    NToast.shortToast(mContext, getString(R.string.request_success));
                } else {
                    NToast.shortToast(mContext, "");
                }

                break;

            case 15:
                GetUserInfosResponse usrinfo = (GetUserInfosResponse)result;

                // Only the first match is used. Its row starts at status "1" and replaces anything
                // already in filterDataList.
                if(usrinfo != null && usrinfo.getResult() != null && usrinfo.getResult().size() > 0) {

                    status = "1";

                    friendId = usrinfo.getResult().get(0).getId();

                    // The adapter isn't notified in this branch; the row is redrawn when request
                    // 17 answers, on success or on failure.
                    request(friendId, 17);

                    UserModel tmp = new UserModel(usrinfo.getResult().get(0).getNickname(), usrinfo.getResult().get(0).getPhone(), status, usrinfo.getResult().get(0).getId(), usrinfo.getResult().get(0).getPortraitUri(), 0);

                    filterDataList.clear();

                    filterDataList.add(tmp);
                    adapter.setDataSet(filterDataList);

                }
                break;

            case 16:
                UserRelationshipResponse finfo = (UserRelationshipResponse)result;
                if (finfo != null) {
                    for (UserRelationshipResponse.ResultEntity ins : finfo.getResult()) {
                        // Typing since the tap may have emptied filterDataList.
                        if (!filterDataList.isEmpty() && TextUtils.equals(ins.getUser().getPhone(), filterDataList.get(0).getPhone())) {
                            filterDataList.get(0).setStatus("" + ins.getStatus());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case 20:
            case 17:
                GetFriendInfoByIDResponse statusinfo = (GetFriendInfoByIDResponse)result;
                // The status goes to the row of the user looked up. A user I have nothing to do
                // with has no status, and the row keeps "1", send request.
                for (UserModel row : filterDataList) {
                    if(statusinfo != null && statusinfo.getResult().getStatus() != null
                            && statusinfo.getResult().getUser().getPhone().equals(row.getPhone())) {
                        row.setStatus(statusinfo.getResult().getStatus());
                    }
                }
                adapter.setDataSet(filterDataList);
                adapter.notifyDataSetChanged();
                break;

            case 19:
                GetUserInfosResponse usrinfoByName = (GetUserInfosResponse)result;

                if(usrinfoByName != null && usrinfoByName.getResult() != null && usrinfoByName.getResult().size() > 0) {
                    // Each result is added, and its status is looked up (request 17) for it.
                    for(GetUserInfosResponse.ResultEntity f : usrinfoByName.getResult()){
                        status = "1";

                        friendId = f.getId();

                        request(friendId, 17);


                        UserModel tmp = new UserModel(f.getNickname(), f.getPhone(), status, f.getId(), f.getPortraitUri(), 0);

                        filterDataList.add(tmp);
                    }
                }


                // Local contacts are merged in next. A contact whose phone equals any server row's
                // phone is skipped; the others join if they pass the same test as the short local
                // filter, against searchStr.
                for (UserModel fromContacts : lstUser) {
                        for (UserModel inApiCall : filterDataList) {
                            if (inApiCall.getPhone().equals(fromContacts.getPhone())) {
                                inner = true;
                            }
                        }
                    if (!inner) {
                        String name = fromContacts.getNickname();
                        if (name != null) {
                            if (name.toUpperCase().contains(searchStr.toUpperCase()) ||
                                    CharacterParser.getInstance().getSpelling(name).startsWith(searchStr)
                                    || fromContacts.getHeader() == 1)
                                filterDataList.add(fromContacts);


                        }
                    } else {
                        // inner is cleared after each skipped contact, so the next contact is
                        // tested fresh.
                        inner = false;
                    }
                }

                adapter.setDataSet(filterDataList);
                adapter.notifyDataSetChanged();
                LoadDialog.dismiss(mContext);
                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch(requestCode){
            case 17:
                // If the status lookup fails, the single search result falls back to status "1",
                // which is send request. Typing since the search may have emptied the list.
                if (!filterDataList.isEmpty()) {
                    filterDataList.get(0).setStatus("1");
                }
                adapter.setDataSet(filterDataList);
                adapter.notifyDataSetChanged();
                break;

            case 19:
                // A failed name search closes its loading dialog.
                LoadDialog.dismiss(mContext);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(int position, View v, int status, String uid, String phone) {
        nickname = phone;
        friendId = uid;
        phoneToSelect = phone;

        switch (status) {

            case 1://send request

                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, R.string.check_network);
                } else {
                    String myPhone = UserInfoManager.getInstance().getPhone();
                    // Compared by phone, so the user's own number can't be sent a request.
                    if (phoneToSelect.equals(myPhone)) {
                        NToast.shortToast(mContext, R.string.can_not_add_yourself_afriend);
                    } else {
                        request(12);
                    }
                }
                break;

            case 3://accept

                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, R.string.check_network);
                } else {
                    // The accept action agrees and then fetches the relationships (16), and the
                    // ignore action below ignores and then looks the status up (20). The local
                    // status is then set optimistically to 20 or 21.
                    AsyncTaskManager.getInstance(mContext).request(16, this);
                    // The stored friend, if any, is saved back with status "20" at once, before
                    // the server answers.
                    Friend updateU = SealUserInfoManager.getInstance().getFriendByID(friendId);

                    if (updateU != null) {
                        updateU.setStatus("20");
                        SealUserInfoManager.getInstance().addFriend(updateU);
                    }

                    // Only lstUser is updated here: the first row with the tapped phone gets the
                    // new status.
                    ListIterator<UserModel> iteratorA = lstUser.listIterator();
                    while (iteratorA.hasNext()) {
                        UserModel contact = iteratorA.next();
                        if (contact.getPhone() != null && contact.getPhone().equals(phoneToSelect)) {
                            contact.setStatus("20");
                            break;
                        }
                    }

                    NToast.shortToast(mContext, "Added");
                    adapter.notifyDataSetChanged();
                }
                break;

            case 4://ignore
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, R.string.check_network);
                } else {
                    AsyncTaskManager.getInstance(mContext).request(20, this);

                    // Same local update as accept, with status "21".
                    Friend updateI = SealUserInfoManager.getInstance().getFriendByID(friendId);

                    if (updateI != null) {
                        updateI.setStatus("21");
                        SealUserInfoManager.getInstance().addFriend(updateI);
                    }

                    ListIterator<UserModel> iteratorI = lstUser.listIterator();
                    while (iteratorI.hasNext()) {
                        UserModel contact = iteratorI.next();
                        if (contact.getPhone() != null && contact.getPhone().equals(phoneToSelect)) {
                            contact.setStatus("21");
                            break;
                        }
                    }

                    NToast.shortToast(mContext, getResources().getString(R.string.ignore));
                    adapter.notifyDataSetChanged();
                }
                break;

            case 2://invite a contact not yet registered
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, R.string.check_network);
                } else {
                    String byemail = getIntent().getExtras().getString("byemail");

                    // By email, a chooser opens a plain-text share with a fixed CC, subject and
                    // invite link. Otherwise an SMS compose screen opens, addressed to the tapped
                    // phone with the link as its body.
                    if("true".equals(byemail)) {
                        Intent emailInvite = new Intent(Intent.ACTION_SEND);
                        emailInvite.setType("text/plain");
                        emailInvite.putExtra(Intent.EXTRA_CC, "test@mail.example");
                        emailInvite.putExtra(Intent.EXTRA_SUBJECT, "Invite MEME Chat");
                        String msg = "http://invite.example/index";
                        emailInvite.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(emailInvite, "Invite methods"));
                    }else if(!("true".equals(byemail))){
                        String body = "http://invite.example/index";
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setType("vnd.android-dir/mms-sms");
                        it.putExtra("address", phoneToSelect);
                        it.putExtra("sms_body", body);
                        startActivity(it);
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Reads every phone row from the device contacts, so a contact with two numbers yields two
     * rows with the same name. Each row starts with status "0", no user id and header 0.
     */
    public void getContacts() {

        Cursor phonesCon = this.getContentResolver()
                .query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        null, null, null
                );

        while (phonesCon.moveToNext()) {
            name = phonesCon.getString(phonesCon.getColumnIndex(ContactsContract.
                    CommonDataKinds.Phone.DISPLAY_NAME));

            // Whitespace, brackets, parentheses, '+' and '-' are removed, so "+976 (99) 11-2233"
            // becomes "97699112233".
            phone = phonesCon.getString(phonesCon.getColumnIndex(ContactsContract.
                    CommonDataKinds.Phone.NUMBER)).replaceAll("\\s","");

            phone = phone.replaceAll("\\[","");
            phone = phone.replaceAll("\\]","");
            phone = phone.replaceAll("\\(","");
            phone = phone.replaceAll("\\)","");
            phone = phone.replaceAll("\\+","");
            phone = phone.replaceAll("\\-","");

            lstPhones.add(phone);
            UserModel usr = new UserModel(name,phone, "0",null,null, 0);
            lstContacts.add(usr);
        }

        phonesCon.close();
    }



    /**
     * True when Long.parseLong accepts the text, and a leading '+' or '-' is allowed. Empty text
     * fails, and so does a value beyond the long range, so any 20-digit number counts as text and
     * goes to the name search.
     */
    public static boolean isStringInteger( String s ) {
        try {
            Long.parseLong( s );
            return true;
        } catch( Exception e ) {
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the text isn't a long; leading zeros are lost in the
     * result.
     */
    public Long convertStrToLong(String str)
    {
        Long result = null;
        try {
            result = Long.parseLong(str);
        } catch(Exception e) {
            // not a number
        }
        return result;
    }
}
