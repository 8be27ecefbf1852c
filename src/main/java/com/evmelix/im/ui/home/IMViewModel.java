/*
 * Fetches friendship and group data from the chat HTTP API, mirrors it into the local greenDAO
 * tables through DBHelper, and builds the expandable sections of the contact list. The network
 * methods start a request and map each ContactFriend in onSuccess to a Friend or Groups row. Those
 * rows are saved, and a result is pushed to the caller's Consumer with
 * Observable.just(...).subscribe. loadDataFromDB builds the same three sections (channels, new
 * friends, friends) without the network, using stored friends, stored requests, and MMKV counters,
 * flags and team-channel JSON. A showType of 1 or 2 leaves out the first two sections. The static
 * filterInfo searches the stored friend and group member tables.
 */
package com.evmelix.im.ui.home;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.allure.fragment.utils.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.DBManager;
import com.evmelix.im.db.Friend;
import com.evmelix.im.db.FriendDao;
import com.evmelix.im.db.GroupMember;
import com.evmelix.im.db.GroupMemberDao;
import com.evmelix.im.db.Groups;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.entity.FriendRequestInfo;
import com.evmelix.im.model.SearchResult;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.evmelix.im.ui.home.friend.ExpandTitleItem;
import com.evmelix.im.ui.home.friend.SelectionAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.livekit.model.Channel;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.bean.BaseBean;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.evmelix.util.utils.Lists;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Declares no fields, so each method works only from its arguments, the local database and MMKV.
 * Most public methods report back through a Consumer argument, which is called at most once per
 * request.
 */
public class IMViewModel extends BaseViewModel {
  public IMViewModel(Object model) {
    super(model);
  }

  /**
   * Refreshes the stored friend table from the full friendship list, then emits true. Here the
   * display name comes from the entry's own displayName, and the spelling field is filled from the
   * request message. onNext is reached only from onSuccess, so a failed request never calls it.
   */
  public void getAllFriend(Consumer<Boolean> onNext) {
    MmChatHttpManager.get("/friendship/all")
        .execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
          @Override
          public void onSuccess(List<ContactFriend> list) {
            //整理列表数据
            List<Friend> friends = new ArrayList<>();
            for (ContactFriend contactFriend : list) {
              // Every field below is read from user, so entries without one are dropped rather
              // than saved half-filled.
              if (contactFriend.user == null) continue;
              Friend friend = new Friend();
              friend.setUserId(contactFriend.user.getId());
              friend.setDisplayName(contactFriend.displayName);
              friend.setDisplayNameSpelling(contactFriend.message);
              friend.setPortraitUri(contactFriend.user.getPortraitUri());
              friend.setPhoneNumber(contactFriend.user.getPhone());
              friend.setStatus(contactFriend.status + "");
              friend.setRegion(contactFriend.user.getRegion());
              friend.setName(contactFriend.user.getNickname());
              friends.add(friend);
            }

            // Saving comes before the signal so that a consumer reading the database in response
            // sees the new rows.
            DBHelper.saveOrUpdateFriends(friends);
            // With no scheduler attached, just(...).subscribe runs the consumer synchronously
            // inside this callback.
            Observable.just(true).subscribe(onNext);
          }
        });

  }

  /**
   * Fetches the friendship list, saves every entry with a user except the signed-in user, and
   * emits the sections for the list screen. Only entries with status 20 or 10 become rows in the
   * friends section. All saved entries keep whatever status the server sent.
   */
  public void getAllContactFriend(Consumer<List<MultiItemEntity>> onNext, int showType) {
    MmChatHttpManager.get("/friendship/all")
        .execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
          @Override
          public void onSuccess(List<ContactFriend> list) {
            //整理列表数据
            List<MultiItemEntity> itemList = new ArrayList<>();
            List<Friend> friends = new ArrayList<>();
            // The server entry's timestamp is not copied in this method. The stored timestamp is
            // therefore carried over from the matching local row so the save keeps it, and
            // loadDataFromDB depends on it to pick new friends.
            List<Friend> dbFriends = DBHelper.getAllContactFriends();
            ExpandTitleItem friendFriends =
                new ExpandTitleItem(getString(R.string.friend_for_friend), "");
            friendFriends.setTitle(getString(R.string.friend_for_friend));
            for (ContactFriend contactFriend : list) {

              // Skips entries with no user and the signed-in user's own entry, so neither is saved
              // nor listed here.
              if (contactFriend.user == null || contactFriend.user.getId().equals(
                  UserInfoManager.getInstance().getId())) {
                continue;
              }

              Friend friend = new Friend();
              friend.setUserId(contactFriend.user.getId());
              friend.setDisplayName(contactFriend.user.getNickname());
              friend.setDisplayNameSpelling(contactFriend.message);
              friend.setPortraitUri(contactFriend.user.getPortraitUri());
              // Copies the user id into the row's id so the list row carries the same id as the
              // saved Friend.
              contactFriend.id = contactFriend.user.getId();
              friend.setPhoneNumber(contactFriend.user.getPhone());
              friend.setStatus(contactFriend.status + "");
              friend.setRegion(contactFriend.user.getRegion());
              friend.setName(contactFriend.user.getNickname());
              // Matching relies on Friend's equals. For example, a local row for the same user
              // with timestamp 1000 gives the new Friend timestamp 1000. With no match, the
              // timestamp stays unset.
              if (!CollectionUtils.isNullOrEmpty(dbFriends) && dbFriends.contains(friend)) {
                Friend dbFriend = dbFriends.get(dbFriends.indexOf(friend));

                friend.setTimestamp(dbFriend.getTimestamp());
              }
              // Rows are typed FRIEND for the adapter. Entries with other status values are saved
              // but not shown in this section.
              if (contactFriend.status == 20 || contactFriend.status == 10) {
                contactFriend.type = SelectionAdapter.FRIEND;
                friendFriends.addSubItem(contactFriend);
              }

              friends.add(friend);
            }

            // The header amount is the row count as text, for example three rows gives "3". With
            // no rows it is the empty string instead of "0".
            friendFriends.setAmount(CollectionUtils.isNullOrEmpty(
                friendFriends.getSubItems()) ? "" : friendFriends.getSubItems().size() + "");
            DBHelper.saveOrUpdateFriends(friends);

            // For showType 1 or 2 only the friends section is emitted. Any other value makes
            // addHeadData insert the channels and new-friends sections first.
            switch (showType) {
              case 1:
                break;
              case 2:
                break;
              default:
                addHeadData(itemList);
                break;
            }

            itemList.add(friendFriends);

            Observable.just(itemList).subscribe(onNext);
          }
        });
  }

  /**
   * Inserts the channels section and the new-friends section at the front of itemList and returns
   * that same list. Unlike loadDataFromDB, the channel rows get no unread counts, and the
   * new-friends header amount stays "0".
   */
  private List<MultiItemEntity> addHeadData(List<MultiItemEntity> itemList) {
    List<MultiItemEntity> mList = Lists.newArrayList();

    // The channels section starts with two fixed rows, told apart by type, and then the stored
    // team channels.
    ExpandTitleItem channels = new ExpandTitleItem(getString(R.string.txt_channels), "");
    //公告频道
    ContactFriend businessChannel = new ContactFriend();
    businessChannel.type = SelectionAdapter.BUSINESS_CHANNEL;
    businessChannel.id = "businessid";
    //编辑频道
    ContactFriend editorChannel = new ContactFriend();
    editorChannel.type = SelectionAdapter.EDITOR_CHANNEL;
    editorChannel.id = "businessid";
    channels.addSubItem(businessChannel);
    channels.addSubItem(editorChannel);
    // Team channels are appended after the two fixed rows, so they always follow them.
    setTeamChannel(channels);
    mList.add(channels);

    ExpandTitleItem newFriend =
        new ExpandTitleItem(getString(R.string.txt_new_friends), "0");
    ContactFriend newFriends = new ContactFriend();
    newFriends.type = SelectionAdapter.NEW_FRIENDS;
    newFriends.id = "newfriendid";
    // The new-friends row's badge is the number of request rows currently stored locally.
    List<Friend> reqlist = DBHelper.getRequstFriends();
    newFriends.count = reqlist.size();

    ContactFriend addcontact = new ContactFriend();
    addcontact.type = SelectionAdapter.ADD_CONTACT;
    ContactFriend addfacebook = new ContactFriend();
    addfacebook.type = SelectionAdapter.ADD_FACEBOOK;

    newFriend.addSubItem(newFriends);

    // Each shortcut row is shown while its MMKV flag is false or absent, and is hidden once the
    // flag is stored as true.
    if (!MMKVUtils.getInstance().getBoolean("addcontact", false)) {
      newFriend.addSubItem(addcontact);
    }

    if (!MMKVUtils.getInstance().getBoolean("addfacebook'", false)) {
      newFriend.addSubItem(addfacebook);
    }

    mList.add(newFriend);

    // Index 0 puts the header sections before anything already in itemList.
    itemList.addAll(0, mList);
    return itemList;
  }

  /**
   * Turns the channel JSON array stored under "memechat_team" into TEAM_CHANNEL rows. Each row
   * uses the channel's rc uid as id, plus its nickname and portrait. An absent or empty value adds
   * nothing.
   */
  private void setTeamChannel(ExpandTitleItem channels) {
    String openTeamChanelJson = MMKVUtils.getInstance().getString("memechat_team", "");
    if (!TextUtils.isEmpty(openTeamChanelJson)) {
      List<Channel> channelsList = GsonUtil.fromJsonArray(openTeamChanelJson, new TypeToken<List<Channel>>() {
      }.getType());
      for (Channel item : channelsList) {
        ContactFriend mChannelItem = new ContactFriend();
        mChannelItem.type = SelectionAdapter.TEAM_CHANNEL;
        mChannelItem.id = item.getRcUid();
        mChannelItem.displayName = item.getNickname();
        mChannelItem.portraitUri = item.getPortraitUri();
        channels.addSubItem(mChannelItem);
      }
    }
  }

  /**
   * Emits the friendship entries that have a user and status 11, typed 7 for the request-list
   * adapter. Nothing is written to the database here.
   */
  public void getAllFriendReqesutOrAdded(Consumer<List<ContactFriend>> onNext) {
    MmChatHttpManager.get("/friendship/all")
        .execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
          @SuppressLint("CheckResult")
          @Override
          public void onSuccess(List<ContactFriend> list) {
            //整理列表数据
            List<ContactFriend> contacts = new ArrayList<>();
            for (ContactFriend item : list) {
              if (item.user != null && item.status == 11) {
                item.type = 7;
                contacts.add(item);
              }
            }
            // The comparator orders by status ascending. Every kept entry has status 11, so each
            // comparison returns 0, and because Collections.sort is stable the server order is
            // kept.
            Collections.sort(contacts, (lhs, rhs) -> {
              if (lhs.status > rhs.status) {
                return 1;
              } else if (lhs.status == rhs.status) {
                return 0;
              } else {
                return -1;
              }
            });
            Observable.just(contacts).subscribe(onNext);
          }
        });
  }

  /**
   * Syncs the friendship list into the database without notifying anyone. Unlike
   * getAllContactFriend, it copies the server timestamp and keeps the signed-in user's own entry.
   */
  public void getAllContactFriendToDb() {
    MmChatHttpManager.get("/friendship/all")
        .execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
          @Override
          public void onSuccess(List<ContactFriend> list) {
            // An empty server list first clears the stored friends, because the empty save that
            // follows has no rows to write.
            if (list == null || list.size() == 0) DBHelper.clearFriends();
            //整理列表数据
            List<MultiItemEntity> itemList = new ArrayList<>();
            List<Friend> friends = new ArrayList<>();
            ExpandTitleItem friendFriends =
                new ExpandTitleItem(getString(R.string.friend_for_friend), "");
            friendFriends.setTitle(getString(R.string.friend_for_friend));
            for (ContactFriend contactFriend : list) {

              if (contactFriend.user == null) {
                continue;
              }

              Friend friend = new Friend();
              friend.setUserId(contactFriend.user.getId());
              friend.setDisplayName(contactFriend.user.getNickname());
              friend.setDisplayNameSpelling(contactFriend.message);
              friend.setPortraitUri(contactFriend.user.getPortraitUri());
              friend.setPhoneNumber(contactFriend.user.getPhone());
              friend.setStatus(contactFriend.status + "");
              friend.setRegion(contactFriend.user.getRegion());
              // This server timestamp is what loadDataFromDB later compares with the stored
              // "timestamp" value to place a friend under new friends.
              friend.setTimestamp(contactFriend.timestamp);
              friend.setName(contactFriend.user.getNickname());

              if (contactFriend.status == 20 || contactFriend.status == 10) {
                contactFriend.type = 2;
                itemList.add(contactFriend);
              }

              friends.add(friend);
            }
            DBHelper.saveOrUpdateFriends(friends);
          }
        });
  }

  /**
   * Fetches the user's groups and saves one Groups row per entry. The member's role is stored as
   * text, and display name and name both take the group name. There is no callback, so callers
   * learn of the result only by reading the database.
   */
  public void getGroups() {
    MmChatHttpManager.get("/user/groups").execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
      @Override
      public void onError(ApiException e) {
        // Errors are left entirely to the base callback's handling.
        super.onError(e);
      }

      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(List<ContactFriend> list) {

        //整理列表数据
        List<Groups> groups = Lists.newArrayList();

        for (ContactFriend item : list) {
          Groups gs = new Groups();
          gs.setCreatorId(item.group.getCreatorId());
          gs.setDisplayName(item.group.getName());
          gs.setGroupsId(item.group.getId());
          gs.setName(item.group.getName());
          gs.setPortraitUri(item.group.getPortraitUri());
          gs.setMemberCount(item.group.getMemberCount());
          gs.setRole(item.role + "");
          groups.add(gs);
        }
        DBHelper.saveOrUpdateGroup(groups);
      }
    });
  }

  /**
   * Posts {"friendId": id} to accept a request. The response is parsed as a BaseBean and its isOk
   * flag is passed to onNext. On error the loading dialog is dismissed and onNext is not called.
   * On success the dialog is not touched here.
   */
  public void agreeFriendRequest(String id, Consumer<Boolean> onNext) {
    JsonObject object = new JsonObject();
    object.addProperty("friendId", id);
    PostRequest post = MmChatHttpManager.post("/friendship/agree").upJson(object.toString());
    post.execute(new SimpleApiExceptionCallback<String>() {

      @Override
      public void onError(ApiException e) {
        super.onError(e);
        LoadDialog.dismiss(getActivity());
      }

      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(String response) {
        // The raw response string is parsed a second time into the common envelope, so onNext can
        // be false even though the HTTP call succeeded.
        final BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
        Observable.just(baseBean.isOk()).subscribe(onNext);
      }
    });
  }

  /**
   * Posts the same friendId body to ignore a request. onNext gets true for any successful
   * response, without its content being looked at.
   */
  public void ignoreFriendRequest(String id, Consumer<Boolean> onNext) {
    JsonObject object = new JsonObject();
    object.addProperty("friendId", id);
    PostRequest post = MmChatHttpManager.post("/friendship/ignore").upJson(object.toString());
    post.execute(new SimpleApiExceptionCallback<String>() {
      @Override
      public void onSuccess(String response) {
        Observable.just(true).subscribe(onNext);
      }
    });
  }


  /**
   * Posts the friendId body to delete a friend. As with ignore, any successful response yields
   * true, and errors give no callback.
   */
  public void deleteFriend(String id, Consumer<Boolean> onNext) {
    JsonObject object = new JsonObject();
    object.addProperty("friendId", id);
    PostRequest post = MmChatHttpManager.post("/friendship/delete").upJson(object.toString());
    post.execute(new SimpleApiExceptionCallback<String>() {
      @Override
      public void onSuccess(String response) {
        Observable.just(true).subscribe(onNext);
      }
    });
  }


  /**
   * Builds the contact-list sections from local data alone. Channel counts come from MMKV, request
   * counts from stored request rows, and friend rows from the stored friend table. The result is
   * delivered synchronously before the method returns.
   */
  @SuppressLint("CheckResult")
  public void loadDataFromDB(Consumer<List<MultiItemEntity>> onNext, int showType) {

    List<Friend> dbFriends = DBHelper.getAllContactFriends();
    List<MultiItemEntity> itemList = new ArrayList<>();

    ExpandTitleItem channels = new ExpandTitleItem(getString(R.string.txt_channels), "");
    //公告频道
    ContactFriend businessChannel = new ContactFriend();
    businessChannel.type = SelectionAdapter.BUSINESS_CHANNEL;
    businessChannel.id = "businessid";
    // Unread counts for the two fixed channels are read from MMKV, defaulting to 0 when never
    // stored.
    businessChannel.count = MMKVUtils.getInstance().getInt("business_channel_amount", 0);
    //编辑频道
    ContactFriend editorChannel = new ContactFriend();
    editorChannel.type = SelectionAdapter.EDITOR_CHANNEL;
    // The editor channel's id differs from the business channel's id here, while addHeadData gives
    // both rows "businessid".
    editorChannel.id = "editor";
    editorChannel.count = MMKVUtils.getInstance().getInt("editor_channel_amount", 0);
    channels.addSubItem(businessChannel);
    channels.addSubItem(editorChannel);
    setTeamChannel(channels);

    ExpandTitleItem newFriend =
        new ExpandTitleItem(getString(R.string.txt_new_friends), "0");
    ContactFriend newFriends = new ContactFriend();
    newFriends.type = SelectionAdapter.NEW_FRIENDS;
    newFriends.id = "newfriendid";
    List<Friend> reqlist = DBHelper.getRequstFriends();
    newFriends.count = reqlist.size();
    ContactFriend addcontact = new ContactFriend();
    addcontact.type = SelectionAdapter.ADD_CONTACT;
    ContactFriend addfacebook = new ContactFriend();
    addfacebook.type = SelectionAdapter.ADD_FACEBOOK;

    newFriend.addSubItem(newFriends);

    if (!MMKVUtils.getInstance().getBoolean("addcontact", false)) {
      newFriend.addSubItem(addcontact);
    }

    if (!MMKVUtils.getInstance().getBoolean("addfacebook'", false)) {
      newFriend.addSubItem(addfacebook);
    }

    ExpandTitleItem friendFriends =
        new ExpandTitleItem(getString(R.string.friend_for_friend), "");
    friendFriends.setTitle(getString(R.string.friend_for_friend));
    // Each stored friend is turned back into a FRIEND row. Only id, nickname, phone, region,
    // portrait and timestamp are carried over.
    for (Friend friend : dbFriends) {

      ContactFriend contactFriend = new ContactFriend();
      ContactFriend.FriendInfo friendInfo = new ContactFriend.FriendInfo();
      friendInfo.setId(friend.getUserId());
      friendInfo.setNickname(friend.getName());
      friendInfo.setPhone(friend.getPhoneNumber());
      friendInfo.setRegion(friend.getRegion());
      friendInfo.setPortraitUri(friend.getPortraitUri());

      contactFriend.type = SelectionAdapter.FRIEND;
      contactFriend.user = friendInfo;
      contactFriend.timestamp = friend.getTimestamp();

      // A friend whose timestamp is newer than the stored "timestamp" goes under new friends. For
      // example, with a stored value of 1000, a timestamp of 1500 goes there. A value of 900 or
      // null goes to the friends section, but only if the friend is not the signed-in user. The
      // own-user check runs only in this else branch.
      if (friend.getTimestamp() != null && friend.getTimestamp() > MMKVUtils.getInstance().getLong("timestamp",0L)) {
        newFriend.addSubItem(contactFriend);
      } else if (!friend.getUserId().equals(UserInfoManager.getInstance().getId())) {
        friendFriends.addSubItem(contactFriend);
      }

    }

    // The amount is the sub-item count minus one. For example, the request row, both shortcut rows
    // and one newer friend make 4 items, shown as "3".
    newFriend.setAmount((newFriend.getSubItems().size() - 1) + "");
    friendFriends.setAmount(CollectionUtils.isNullOrEmpty(
        friendFriends.getSubItems()) ? "" : friendFriends.getSubItems().size() + "");

    // Same showType rule as getAllContactFriend, but here the sections are appended in order:
    // channels, new friends, then friends.
    switch (showType) {
      case 1:
        break;
      case 2:
        break;
      default:
        itemList.add(channels);
        itemList.add(newFriend);
        break;
    }
    itemList.add(friendFriends);

    Observable.just(itemList).subscribe(onNext);
  }

  /**
   * Rebuilds the friend-request rows (type 7) from stored request rows and emits them
   * synchronously. A null or empty store still emits an empty list.
   */
  @SuppressLint("CheckResult")
  public void loadFriendRequestData(Consumer<List<ContactFriend>> onNext) {
    List<ContactFriend>contactFriends = new ArrayList<>();
    List<Friend> reqlist = DBHelper.getRequstFriends();
    if (reqlist!=null && !reqlist.isEmpty()) {
      for (Friend friend : reqlist) {
        ContactFriend contactFriend = new ContactFriend();
        ContactFriend.FriendInfo friendInfo = new ContactFriend.FriendInfo();
        friendInfo.setId(friend.getUserId());
        friendInfo.setPortraitUri(friend.getPortraitUri());
        friendInfo.setRegion(friend.getRegion());
        friendInfo.setPhone(friend.getPhoneNumber());
        friendInfo.setNickname(friend.getName());
        // The status is stored as text, so it must hold an integer. A null or non-numeric value
        // makes parseInt throw NumberFormatException.
        contactFriend.status = Integer.parseInt(friend.getStatus());
        contactFriend.type = 7;
        contactFriend.user = friendInfo;
        contactFriends.add(contactFriend);
      }
    }

    Observable.just(contactFriends).subscribe(onNext);
  }

  /**
   * Posts the group id and member ids to add members. Serialising with nulls keeps absent fields
   * in the body as null. On success the raw response is passed on. On failure a toast is shown and
   * "" is passed, so the caller always gets exactly one callback.
   */
  public void addGroupMember(Consumer<String> onNext, String groupId, List<String> userIdList) {
    FriendRequestInfo friendRequestInfo = new FriendRequestInfo();
    friendRequestInfo.groupId = groupId;
    friendRequestInfo.memberIds = userIdList;
    PostRequest post =
        MmChatHttpManager.post("/group/add").upJson(GsonUtil.toSerializeNullsJson(friendRequestInfo));
    post.execute(new SimpleApiExceptionCallback<String>() {

      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(String response) {
        Observable.just(response).subscribe(onNext);
      }

      @SuppressLint("CheckResult")
      @Override
      public void onError(ApiException e) {
        super.onError(e);
        ToastUtils.showShort(R.string.txt_error_added);
        Observable.just("").subscribe(onNext);
      }
    });
  }

  /**
   * phoneNumbers is sent as a single string property, not as a nested JSON array.
   */
  public void uploadContact(String phoneNumbers, Consumer<List<SyncFriendInfo>> onNext) {
    JsonObject object = new JsonObject();
    object.addProperty("phone_numbers", phoneNumbers);
    PostRequest post =
        MmChatHttpManager.post("/friendship/phone/exists").upJson(object.toString());
    // The response body is parsed into a list of SyncFriendInfo and passed on unchanged. The error
    // path only defers to the base callback, so onNext is not called on failure.
    post.execute(new SimpleApiExceptionCallback<List<SyncFriendInfo>>() {
      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(List<SyncFriendInfo> response) {
        Observable.just(response).subscribe(onNext);
      }

      @Override
      public void onError(ApiException e) {
        super.onError(e);
      }
    });
  }

  /**
   * Posts an invitation whose message is a string resource formatted with the signed-in user's
   * name, built through a fastjson JSONObject from a map. The loading dialog is dismissed on both
   * paths. onNext gets true only for code 200. Code 400 shows the already-friend toast, and any
   * other code shows nothing.
   */
  public void sendFriendInvitation(String userId, Consumer<Boolean> onNext) {
    Map<String, Object> map = new HashMap<>();
    map.put("friendId", userId);
    map.put("message", getString(R.string.add_friend_message,
        UserInfoManager.getInstance().getUserName()));
    JSONObject jsonObject = new JSONObject(map);

    PostRequest post =
        MmChatHttpManager.post("/friendship/invite").upJson(jsonObject.toString());
    post.execute(new SimpleApiExceptionCallback<String>() {
      @Override
      public void onError(ApiException e) {
        super.onError(e);
        LoadDialog.dismiss(getActivity());
      }

      @Override
      public void onSuccess(String response) {
        LoadDialog.dismiss(getActivity());
        final BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
        if (baseBean.getCode() == 200) {
          ToastUtils.showShort(R.string.request_success);
          Observable.just(true).subscribe(onNext);
        } else if (baseBean.getCode() == 400) {
          ToastUtils.showShort(R.string.txt_already_friend);
        }
      }
    });
  }

  /**
   * Sends the same phone_numbers body as uploadContact, this time to add all of those numbers as
   * friends. The raw response goes to onNext on success, and "" on error, so a callback always
   * arrives.
   */
  public void addPhoneContactFriendShip(String phoneNumbers, Consumer<Object> onNext) {
    JsonObject object = new JsonObject();
    object.addProperty("phone_numbers", phoneNumbers);
    PostRequest post =
        MmChatHttpManager.post("/friendship/phone/addAll").upJson(object.toString());
    post.execute(new SimpleApiExceptionCallback<String>() {
      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(String response) {
        Observable.just(response).subscribe(onNext);
      }

      @Override
      public void onError(ApiException e) {
        super.onError(e);
        Observable.just("").subscribe(onNext);
      }
    });
  }

  /**
   * Fetches a group's members and passes the parsed list on. The loading dialog is dismissed in
   * onCompleted instead of in onSuccess or onError.
   */
  public void getGroupMembers(String groupId, Consumer<List<GetGroupMemberResponse.ResultEntity>> onNext) {
    MmChatHttpManager.get("group/" + groupId + "/members")
        .execute(new SimpleApiExceptionCallback<List<GetGroupMemberResponse.ResultEntity>>() {
          @Override
          public void onCompleted() {
            super.onCompleted();
            LoadDialog.dismiss(getActivity());
          }

          @Override
          public void onError(ApiException e) {
            super.onError(e);
          }

          @SuppressLint("CheckResult")
          @Override
          public void onSuccess(List<GetGroupMemberResponse.ResultEntity> result) {
            Observable.just(result).subscribe(onNext);
          }
        });
  }

  /**
   * Uses a plain SimpleCallBack whose onError is empty, so a failed request is dropped silently
   * and onNext is never called for it.
   */
  public void getMemeTeamChannel(Consumer<List<Channel>> onNext) {
    MmChatHttpManager.get("friendship/channels/fixed").execute(new SimpleCallBack<List<Channel>>() {
      @Override
      public void onError(ApiException e) {

      }

      @SuppressLint("CheckResult")
      @Override
      public void onSuccess(List<Channel> channels) {
        Observable.just(channels).subscribe(onNext);
      }
    });
  }

  /**
   * Searches the local tables for str. Friends match when name or display name contain it, or when
   * either spelling field starts with it, and are ordered by display-name spelling, then name
   * spelling. Group ids matching by group or member fields are collected, then queried per group.
   * Only the matching friend list reaches onNext, after which those friends are saved back.
   */
  public static void filterInfo(Consumer<List<Friend>> onNext, String str) {

    List<Friend> mData = new ArrayList<>();
    String querySql, groupId;
    querySql =
        "SELECT DISTINCT " + GroupMemberDao.Properties.GroupId.columnName + " FROM GROUP_MEMBER";

    List<Friend> filterFriendList = new ArrayList<>();
    List<String> filterGroupId = new ArrayList<>();
    List<GroupMember> filterGroupNameList;
    List<GroupMember> filterGroupMemberNameList;
    Map<String, List<GroupMember>> filterGroupNameListMap = new HashMap<>();
    Map<String, List<GroupMember>> filterGroupMemberNameListMap = new HashMap<>();

    SearchResult filterStringFriend = new SearchResult();

    // str must be non-null, since equals and contains throw NullPointerException on null.
    if (str.equals("")) {
      SearchResult emptyResult = new SearchResult();
      emptyResult.setFilterStr("");
      emptyResult.setFilterFriendList(filterFriendList);
      emptyResult.setFilterGroupId(filterGroupId);
      emptyResult.setFilterGroupNameListMap(filterGroupNameListMap);
      emptyResult.setFilterGroupNameListMap(filterGroupMemberNameListMap);
      DBHelper.saveOrUpdateFriends(filterFriendList);
    }
    if (str.contains("'")) {
      SearchResult emptyResult = new SearchResult();
      emptyResult.setFilterStr(str);
      emptyResult.setFilterFriendList(filterFriendList);
      emptyResult.setFilterGroupId(filterGroupId);
      emptyResult.setFilterGroupNameListMap(filterGroupNameListMap);
      emptyResult.setFilterGroupNameListMap(filterGroupMemberNameListMap);
      DBHelper.saveOrUpdateFriends(filterFriendList);
    }

    QueryBuilder<Friend> friendQueryBuilder = DBManager.getInstance().getDaoSession().getFriendDao().queryBuilder();
    // For example, str "li" tests Name and DisplayName with "%li%", and NameSpelling and
    // DisplayNameSpelling with "li%".
    List<Friend> allFriends = friendQueryBuilder.where(friendQueryBuilder
            .or(FriendDao.Properties.Name.like("%" + str + "%"), FriendDao.Properties.DisplayName.like("%" + str + "%"),
                FriendDao.Properties.NameSpelling.like(str + "%"),
                FriendDao.Properties.DisplayNameSpelling.like(str + "%")))
        .orderAsc(FriendDao.Properties.DisplayNameSpelling, FriendDao.Properties.NameSpelling)
        .build()
        .list();

    // Only column names are concatenated into the SQL. The search text travels through the six ?
    // placeholders, filled by queryArgs in the same order as the LIKE clauses: contains-patterns
    // for name columns, prefix-patterns for spelling columns.
    querySql = querySql
        + " WHERE "
        + GroupMemberDao.Properties.GroupName.columnName
        + " LIKE ? or "
        + GroupMemberDao.Properties.GroupNameSpelling.columnName
        + " like ? or "
        + GroupMemberDao.Properties.Name.columnName
        + " like ? or "
        + GroupMemberDao.Properties.NameSpelling.columnName
        + " like ? or "
        + GroupMemberDao.Properties.DisplayName.columnName
        + " like ? or "
        + GroupMemberDao.Properties.DisplayNameSpelling.columnName
        + " like ?";
    String[] queryArgs = new String[] {
        "%" + str + "%", str + "%",
        "%" + str + "%", str + "%",
        "%" + str + "%", str + "%"
    };

    // rawQuery returns one row per distinct matching group id. The cursor is closed in finally so
    // it is released even if reading a row throws.
    Cursor cursorQuerySql =
        DBManager.getInstance().getDaoSession().getDatabase().rawQuery(querySql, queryArgs); //获取到groupId的cursor

    try {
      // moveToFirst is false when nothing matches, which leaves filterGroupId empty and skips the
      // per-group loop.
      if (cursorQuerySql.moveToFirst()) {
        do {
          groupId = cursorQuerySql.getString(0);
          filterGroupId.add(groupId);
        } while (cursorQuerySql.moveToNext());
      }
    } finally {
      cursorQuerySql.close();
    }
    for (String s : filterGroupId) {
      QueryBuilder<GroupMember> gNameBuilder =
          DBManager.getInstance().getDaoSession().getGroupMemberDao().queryBuilder();
      // Within one group, this query returns rows whose group name contains str or whose
      // group-name spelling starts with it.
      filterGroupNameList = gNameBuilder.where(GroupMemberDao.Properties.GroupId.eq(s), gNameBuilder.or(
          GroupMemberDao.Properties.GroupName.like("%" + str + "%"),
          GroupMemberDao.Properties.GroupNameSpelling.like(str + "%"))).orderAsc(GroupMemberDao.Properties.GroupNameSpelling).build().list();

      QueryBuilder<GroupMember> gMemberNameBuilder =
          DBManager.getInstance().getDaoSession().getGroupMemberDao().queryBuilder();
      // Within one group, this query returns member rows matching on name or display name, ordered
      // by name spelling and then display-name spelling.
      filterGroupMemberNameList = gMemberNameBuilder.where(GroupMemberDao.Properties.GroupId.eq(s),
          gMemberNameBuilder.or(GroupMemberDao.Properties.Name.like("%" + str + "%"),
              GroupMemberDao.Properties.NameSpelling.like(str + "%"),
              GroupMemberDao.Properties.DisplayName.like("%" + str + "%"),
              GroupMemberDao.Properties.DisplayNameSpelling.like(str + "%"))).orderAsc(GroupMemberDao.Properties.NameSpelling,GroupMemberDao.Properties.DisplayNameSpelling).build().list();

      // An empty result is stored as null rather than an empty list. A group matched only by
      // member names therefore maps to null in the group-name map, and the reverse holds for the
      // member map.
      if (filterGroupNameList.size() != 0) {
        filterGroupNameListMap.put(s, filterGroupNameList);
      } else filterGroupNameListMap.put(s, null);

      if (filterGroupMemberNameList.size() != 0) {
        filterGroupMemberNameListMap.put(s, filterGroupMemberNameList);
      } else filterGroupMemberNameListMap.put(s, null);
    }

    // mData copies allFriends without null entries, and this copy is what reaches onNext.
    for (Friend friend : allFriends) {

      if (friend == null) continue;

      mData.add(friend);
    }

    filterStringFriend.setFilterStr(str);
    filterStringFriend.setFilterFriendList(allFriends);
    filterStringFriend.setFilterGroupId(filterGroupId);
    filterStringFriend.setFilterGroupNameListMap(filterGroupNameListMap);
    filterStringFriend.setFilterGroupMemberNameListMap(filterGroupMemberNameListMap);
    // The consumer runs synchronously before the matched friends are saved back.
    Observable.just(mData).subscribe(onNext);
    DBHelper.saveOrUpdateFriends(allFriends);
  }

  /**
   * Strips every non-digit, then drops a leading "86" from 13-digit results. For example, "+86
   * 138-0000-0000" becomes "8613800000000" (13 digits) and then "13800000000". An empty string
   * comes back as "". A null passes the isEmpty check unchanged and then fails at length(), so
   * callers must pass a non-null number.
   */
  private static String handlePhoneNum(String phoneNumber) {
    String newPhone = phoneNumber;
    if (!TextUtils.isEmpty(phoneNumber)) {
      newPhone = phoneNumber.replaceAll("\\D", "");
    }
    if (newPhone.length() == 13 && newPhone.startsWith("86")) {
      newPhone = newPhone.substring(2);
    }
    return newPhone;
  }
}
