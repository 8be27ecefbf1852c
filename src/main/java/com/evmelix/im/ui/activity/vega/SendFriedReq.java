/*
 * Lists incoming friend requests and lets the user accept or ignore each one. onCreate builds the
 * adapter over lstUser and then loads friends whose status is "11". A search box narrows the rows
 * by nickname. A row button first stores the user's id in friendId, then queues request 16
 * (accept) or 17 (ignore) through AsyncTaskManager and marks the row "20" or "21" locally straight
 * away. doInBackground turns each of these codes into a server call, and onSuccess writes the
 * status to the stored friend again. Request 15 looks up users by phone and shows the first match
 * as the only row.
 */
package com.evmelix.im.ui.activity.vega;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.server.broadcast.BroadcastManager;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.utils.CommonUtils;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.UserRequestListAdapter;
import com.evmelix.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SendFriedReq extends BaseActivity implements UserRequestListAdapter.OnItemButtonClick, View.OnClickListener {

    private EditText txtSearch;
    private ListView shipListView;
    /**
     * The full list of request rows; the adapter is built over this exact list, so adding to it
     * and calling notifyDataSetChanged refreshes the view.
     */
    private List<UserModel> lstUser = new ArrayList<>();
    private UserRequestListAdapter adapter;
    /**
     * Receives the status "11" friends during loading; they are then copied into lstUser.
     */
    private List<UserModel> lstRequest = new ArrayList<>();
    /**
     * Set in onButtonClick and read later by doInBackground and onSuccess, so it must hold the id
     * of the row whose request is in flight.
     */
    private String friendId;
    private String phoneToSelect;
    private String nickname;
    /**
     * The rows the adapter shows while a search is active. After an empty query this is the same
     * list object as lstUser.
     */
    private List<UserModel> filterDataList = new ArrayList<>();
    /**
     * The phone numbers sent with request 15.
     */
    private List<String> lstSearchPhones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the inherited fontAwesomeFont with the light asset, so the back icon below uses
        // it.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        setContentView(R.layout.activity_send_fried_req);
        filterDataList = new ArrayList<UserModel>();
        setHeadVisibility(View.GONE);

        TextView back_icon_friend = (TextView)findViewById(R.id.back_icon_friend);
        back_icon_friend.setTypeface(fontAwesomeFont);
        TextView head = (TextView)super.findViewById(R.id.conversation_title);
        head.setText("Friend requests");
        head.setTypeface(comfortaa);

        shipListView = (ListView) findViewById(R.id.lstView);
        txtSearch = (EditText) findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the filtered list. An empty query puts the adapter back
                // on lstUser itself.
                filterDataList = new ArrayList<UserModel>();
                if (TextUtils.isEmpty(s.toString())) {
                    filterDataList = lstUser;
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                } else {
                    filterDataList.clear();
                    for (UserModel model: lstUser) {
                        String name = model.getNickname();
                        if (name != null) {
                            // The nickname test ignores case, so "ab" matches "Abby" because
                            // "ABBY" contains "AB". The spelling test is a case-sensitive prefix
                            // match on CharacterParser's spelling of the name. Rows with a null
                            // nickname are always skipped.
                            if (name.toUpperCase().contains(s.toString().toUpperCase()) || CharacterParser.getInstance().getSpelling(name).startsWith(s.toString())) {
                                filterDataList.add(model);
                            } else if (model.getHeader() == 1) {
                                filterDataList.add(model);
                            }
                        }
                    }
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter must exist before prepareUserData, because the friends callback calls
        // notifyDataSetChanged on it.
        adapter = new UserRequestListAdapter(mContext, lstUser);
        shipListView.setAdapter(adapter);

        try {
            prepareUserData();
        } catch (HttpException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the friends whose status is "11" into the list. The loading dialog is closed on success
     * and on error.
     */
    private void prepareUserData() throws HttpException {
        // Clears the shown list and opens the loading dialog. The rows come back through the
        // callback, not as a return value.
        lstUser.clear();
        LoadDialog.show(mContext);
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {
                if (friendList != null && !friendList.isEmpty()) {
                    for (Friend f : friendList) {

                        // Only friends whose status equals "11" become rows. Their header is 0, so
                        // the search filter never keeps them unconditionally.
                        if ("11".equals(f.getStatus())) {
                            lstRequest.add(new UserModel(f.getName(), f.getPhoneNumber(), f.getStatus(), f.getUserId(), f.getPortraitUri(), 0));
                        }
                    }
                }

                // Appends everything in lstRequest to the adapter's list, closes the dialog, then
                // refreshes the rows.
                for (UserModel m : lstRequest) {
                    lstUser.add(m);
                }
                LoadDialog.dismiss(mContext);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final String errString) {
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, errString);
            }
        });
        // The adapter is wired to onButtonClick right after the fetch is started, which can be
        // before its rows arrive.
        adapter.setOnItemButtonClick(this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Codes 16 and 17 both call agreeFriends for friendId; the boolean chooses accept (true)
        // or ignore (false). Any other code falls through to BaseActivity.
        switch (requestCode) {
            case 15:  //look up users by phone
                return action.getUserInfosByPhone(lstSearchPhones);
            case 16:  //accept friend request
                return action.agreeFriends(friendId, true);
            case 17:
                return action.agreeFriends(friendId, false);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 15:
                // Only the first user in the response becomes a row, with status "1". It replaces
                // whatever filterDataList held. An empty or null result leaves the list unchanged.
                GetUserInfosResponse usrinfo = (GetUserInfosResponse)result;
                if(usrinfo != null && usrinfo.getResult() != null && usrinfo.getResult().size() > 0 ){
                    UserModel tmp = new UserModel(usrinfo.getResult().get(0).getNickname(), usrinfo.getResult().get(0).getPhone(),
                            "1", usrinfo.getResult().get(0).getId(), usrinfo.getResult().get(0).getPortraitUri(), 0);
                    filterDataList.clear();
                    filterDataList.add(tmp);
                    adapter.setDataSet(filterDataList);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 16:
                // After the server accepts, the stored friend is set to "20" again and saved. An
                // "update_friend" broadcast then lets other screens reload.
                Friend updateU = SealUserInfoManager.getInstance().getFriendByID(friendId);
                updateU.setStatus("20");
                SealUserInfoManager.getInstance().addFriend(updateU);
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                adapter.notifyDataSetChanged();
                break;

            case 17:
                // Ignoring saves status "21" but sends no broadcast, unlike accept.
                Friend updateIgnore = SealUserInfoManager.getInstance().getFriendByID(friendId);
                updateIgnore.setStatus("21");
                SealUserInfoManager.getInstance().addFriend(updateIgnore);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    @Override
    public boolean onButtonClick(int index, View view, int status, String userid, String phone) {
        // The nickname is read from lstUser at the given index, while the id and phone come from
        // the adapter's arguments.
        nickname = lstUser.get(index).getNickname();
        friendId = userid;
        phoneToSelect = phone;
        switch (status) {
            // Status 3 means accept. The request is queued first, then the stored friend and the
            // first lstUser row with a matching phone are marked "20" without waiting for the
            // server. With no network, only a toast is shown and nothing is changed.
            case 3:
                if (CommonUtils.isNetworkConnected(mContext)) {
                    AsyncTaskManager.getInstance(mContext).request(16, SendFriedReq.this);
                    Friend updateU = SealUserInfoManager.getInstance().getFriendByID(friendId);
                    if (updateU != null) {
                        updateU.setStatus("20");
                        SealUserInfoManager.getInstance().addFriend(updateU);
                    }

                    ListIterator<UserModel> incomeAccept = lstUser.listIterator();
                    while(incomeAccept.hasNext()){
                        UserModel model = incomeAccept.next();
                        if(model.getPhone() != null && model.getPhone().equals(phoneToSelect)){
                            model.setStatus("20");
                            break;
                        }
                    }
                    NToast.shortToast(mContext, R.string.rs_ada_user_ship_add);
                    adapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
            // Status 4 means ignore. It follows the same steps as accept, but uses request 17 and
            // status "21".
            case 4:
                if (CommonUtils.isNetworkConnected(mContext)) {
                    AsyncTaskManager.getInstance(mContext).request(17, SendFriedReq.this);
                    Friend updateI = SealUserInfoManager.getInstance().getFriendByID(friendId);
                    if (updateI != null) {
                        updateI.setStatus("21");
                        SealUserInfoManager.getInstance().addFriend(updateI);
                    }

                    ListIterator<UserModel> iterateignore = lstUser.listIterator();
                    while(iterateignore.hasNext()){
                        UserModel model = iterateignore.next();
                        if(model.getPhone() != null && model.getPhone().equals(phoneToSelect)){
                            model.setStatus("21");
                            break;
                        }
                    }
                    NToast.shortToast(mContext, getResources().getString(R.string.ignore));
                    adapter.notifyDataSetChanged();
                } else {
                    NToast.shortToast(mContext, R.string.check_network);
                }
                break;
        }
        // Always returns false, whichever status was handled.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
