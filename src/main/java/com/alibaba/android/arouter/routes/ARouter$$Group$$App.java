/*
 * Fills the routing library's path table with the "app" group: one method puts one RouteMeta into
 * a caller-supplied map for each navigable screen. Each entry links a mixed-case key to a
 * destination class, a route kind (activity or fragment), a lowercased copy of the path, the group
 * name, an optional table of parameter names with integer codes, and two fixed integers. The class
 * keeps no state of its own. Everything it produces goes into the map passed in, and the caller
 * decides when to call it and what to do with the result.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evmelix.im.ui.account.AccountSettingActivity;
import com.evmelix.im.ui.account.ConfirmPasswordActivity;
import com.evmelix.im.ui.account.ConnectFacebookActivity;
import com.evmelix.im.ui.account.CurrentPasswordActivity;
import com.evmelix.im.ui.account.UpdateNameActivity;
import com.evmelix.im.ui.activity.RegionActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.LiveQuizListActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.activity.vega.common.ContactManagerActivity;
import com.evmelix.im.ui.activity.vega.payment.CouponUseActivity;
import com.evmelix.im.ui.activity.vega.payment.FriendListActivity;
import com.evmelix.im.ui.activity.vega.payment.PinCodeActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.business.BusinessChatInfoActivity;
import com.evmelix.im.ui.chat.ChatInfoActivity;
import com.evmelix.im.ui.chat.ChatMemberListActivity;
import com.evmelix.im.ui.chat.ChatRoomSettingActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.EditRoomNameActivity;
import com.evmelix.im.ui.chat.MyPhoneContactActivity;
import com.evmelix.im.ui.chat.UserDetailActivity;
import com.evmelix.im.ui.common.PicturePreviewActivity;
import com.evmelix.im.ui.friend.AddFromFacebookActivity;
import com.evmelix.im.ui.friend.AddFromQrcodeActivity;
import com.evmelix.im.ui.friend.InviteFriendActivity;
import com.evmelix.im.ui.friend.PickFriendActivity;
import com.evmelix.im.ui.friend.QrCodeActivity;
import com.evmelix.im.ui.friend.SearchAddFriendActivity;
import com.evmelix.im.ui.friend.SearchByGlobalActivity;
import com.evmelix.im.ui.friend.SearchContactFriendActivity;
import com.evmelix.im.ui.friend.SearchFriendActivity;
import com.evmelix.im.ui.friend.SearchNameFriendActivity;
import com.evmelix.im.ui.friend.SelectFriendsActivity;
import com.evmelix.im.ui.friend.SyncContactActivitiy;
import com.evmelix.im.ui.home.ContactsHomeFragment;
import com.evmelix.im.ui.home.friend.FriendRequestFragment;
import com.evmelix.im.ui.home.friend.MyFriendFragment;
import com.evmelix.im.ui.home.friend.RecommendedFriendActivity;
import com.evmelix.im.ui.login.InputPasswordActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.money.ConfirmMoneyActivity;
import com.evmelix.im.ui.money.InputMoneyActivity;
import com.evmelix.im.ui.money.InputPwdActivity;
import com.evmelix.im.ui.money.PayMoneyOkActivity;
import com.evmelix.im.ui.password.ChangePasswordActivity;
import com.evmelix.im.ui.password.CheckEmailActivity;
import com.evmelix.im.ui.register.AddFriendFromContactsActivity;
import com.evmelix.im.ui.register.InputPhoneActivitiy;
import com.evmelix.im.ui.register.RegisterEndActivity;
import com.evmelix.im.ui.register.RegisterPhoneActivity2;
import com.evmelix.im.ui.setting.MessageRemindActivity;
import com.evmelix.im.ui.setting.SettingActivity;
import com.evmelix.im.ui.setting.SwitchLanguageActivity;
import com.evmelix.im.ui.setting.VersionInfoActivity;
import com.evmelix.im.ui.share.ContactListFragment;
import com.evmelix.im.ui.share.SharedReceiverActivity;
import com.evmelix.im.ui.video.JieCaoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and no constructor logic, so every instance behaves the same, and loadInto can be
 * called on a fresh object or a reused one with identical results.
 */
public class ARouter$$Group$$App implements IRouteGroup {
  /**
   * Adds one entry per put to atlas and returns nothing; the map is changed in place and stays
   * owned by the caller. Keys are used exactly as written, including case and trailing characters,
   * so a lookup must match a key character for character. Calling this again on the same map
   * replaces each entry with a new RouteMeta rather than adding duplicates, because every key here
   * is distinct and repeats on each call. A null atlas throws NullPointerException at the first
   * put. Every entry passes "app" as its group, and -1 and -2147483648 (Integer.MIN_VALUE) as the
   * last two arguments, which RouteMeta.build takes as priority and extra.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The parameter table uses double-brace initialization: an anonymous HashMap subclass whose
    // instance initializer runs the puts. As a result, each loadInto call builds a new table for
    // every entry that declares parameters. Here both thumbnail and localpath map to 8. That code
    // recurs for most parameter names in the file, so when adding a name, first check which code
    // the same name already carries elsewhere.
    atlas.put("/App/Meme/Video/JieCaoPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, JieCaoPlayerActivity.class, "/app/meme/video/jiecaoplayeractivity", "app", new HashMap<String, Integer>() {{put("thumbnail", 8); put("localpath", 8); }}, -1, -2147483648));
    // An entry that passes null instead of a table declares no named parameters, but its key is
    // still registered and can be looked up like any other. This key begins "/App/Setting" with a
    // capital S, while SettingActivity sits under "/App/setting". They are separate keys, and a
    // caller must use the exact casing of each.
    atlas.put("/App/Setting/MessageRemindActivity", RouteMeta.build(RouteType.ACTIVITY, MessageRemindActivity.class, "/app/setting/messageremindactivity", "app", null, -1, -2147483648));
    atlas.put("/App/Setting/SwitchLanguageActivity", RouteMeta.build(RouteType.ACTIVITY, SwitchLanguageActivity.class, "/app/setting/switchlanguageactivity", "app", null, -1, -2147483648));
    atlas.put("/App/account/AccountSettingActivity", RouteMeta.build(RouteType.ACTIVITY, AccountSettingActivity.class, "/app/account/accountsettingactivity", "app", null, -1, -2147483648));
    // Keys do not follow class packages. ChangePasswordActivity is imported from the password
    // package but is reached under "/App/account/". This entry declares the largest table in the
    // file, six names, all with code 8. The table is a HashMap, so the order of its puts has no
    // effect on the names or codes stored.
    atlas.put("/App/account/ChangePasswordActivity", RouteMeta.build(RouteType.ACTIVITY, ChangePasswordActivity.class, "/app/account/changepasswordactivity", "app", new HashMap<String, Integer>() {{put("old_password", 8); put("inflowPath", 8); put("connect_account", 8); put("phone_num", 8); put("phone_region", 8); put("verify_token", 8); }}, -1, -2147483648));
    atlas.put("/App/account/CheckEmailActivity", RouteMeta.build(RouteType.ACTIVITY, CheckEmailActivity.class, "/app/account/checkemailactivity", "app", new HashMap<String, Integer>() {{put("inflowPath", 8); }}, -1, -2147483648));
    atlas.put("/App/account/ConfirmPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, ConfirmPasswordActivity.class, "/app/account/confirmpasswordactivity", "app", new HashMap<String, Integer>() {{put("inflowPath", 8); }}, -1, -2147483648));
    atlas.put("/App/account/ConnectFacebookActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectFacebookActivity.class, "/app/account/connectfacebookactivity", "app", null, -1, -2147483648));
    atlas.put("/App/account/CurrentPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, CurrentPasswordActivity.class, "/app/account/currentpasswordactivity", "app", new HashMap<String, Integer>() {{put("inflowPath", 8); }}, -1, -2147483648));
    // The key keeps the class's own spelling "InputPhoneActivitiy" but places it under
    // "/App/account/", even though the class is imported from the register package.
    atlas.put("/App/account/InputPhoneActivitiy", RouteMeta.build(RouteType.ACTIVITY, InputPhoneActivitiy.class, "/app/account/inputphoneactivitiy", "app", new HashMap<String, Integer>() {{put("inflowPath", 8); }}, -1, -2147483648));
    atlas.put("/App/account/MyAccountInfoActivity", RouteMeta.build(RouteType.ACTIVITY, MyAccountInfoActivity.class, "/app/account/myaccountinfoactivity", "app", new HashMap<String, Integer>() {{put("phone_num", 8); put("phone_region", 8); put("verify_token", 8); }}, -1, -2147483648));
    atlas.put("/App/account/RegionActivity", RouteMeta.build(RouteType.ACTIVITY, RegionActivity.class, "/app/account/regionactivity", "app", null, -1, -2147483648));
    // The key is spelled "RegisterEndActivitiy", which differs from the class name
    // RegisterEndActivity. The map is searched only by key, so callers must pass this spelling;
    // the class name has no part in the lookup.
    atlas.put("/App/account/RegisterEndActivitiy", RouteMeta.build(RouteType.ACTIVITY, RegisterEndActivity.class, "/app/account/registerendactivitiy", "app", new HashMap<String, Integer>() {{put("phone_num", 8); put("phone_region", 8); put("verify_token", 8); put("email", 8); }}, -1, -2147483648));
    atlas.put("/App/account/RegisterPhoneActivitiy2", RouteMeta.build(RouteType.ACTIVITY, RegisterPhoneActivity2.class, "/app/account/registerphoneactivitiy2", "app", new HashMap<String, Integer>() {{put("inflowPath", 8); put("phone_num", 8); put("phone_region", 8); }}, -1, -2147483648));
    atlas.put("/App/account/UpdateNameActivity", RouteMeta.build(RouteType.ACTIVITY, UpdateNameActivity.class, "/app/account/updatenameactivity", "app", null, -1, -2147483648));
    atlas.put("/App/account/friend/AddFromFacebookActivity", RouteMeta.build(RouteType.ACTIVITY, AddFromFacebookActivity.class, "/app/account/friend/addfromfacebookactivity", "app", null, -1, -2147483648));
    atlas.put("/App/account/friend/AddFromQrcodeActivity", RouteMeta.build(RouteType.ACTIVITY, AddFromQrcodeActivity.class, "/app/account/friend/addfromqrcodeactivity", "app", null, -1, -2147483648));
    atlas.put("/App/account/friend/QrCodeActivity", RouteMeta.build(RouteType.ACTIVITY, QrCodeActivity.class, "/app/account/friend/qrcodeactivity", "app", new HashMap<String, Integer>() {{put("avatar", 8); put("TargetId", 8); }}, -1, -2147483648));
    // BusinessChatInfoActivity and ChatInfoActivity declare the same pair: conversationType with 9
    // and TargetId with 8. The two screens take identical arguments while keeping separate keys.
    atlas.put("/App/business/BusinessChatInfoActivity", RouteMeta.build(RouteType.ACTIVITY, BusinessChatInfoActivity.class, "/app/business/businesschatinfoactivity", "app", new HashMap<String, Integer>() {{put("conversationType", 9); put("TargetId", 8); }}, -1, -2147483648));
    atlas.put("/App/chat/ChatInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ChatInfoActivity.class, "/app/chat/chatinfoactivity", "app", new HashMap<String, Integer>() {{put("conversationType", 9); put("TargetId", 8); }}, -1, -2147483648));
    // The parameter name "pciture_link" is registered exactly as spelled. Parameter names are
    // plain string keys in this table, so any caller supplying the value must use the same
    // spelling.
    atlas.put("/App/common/picturePreview", RouteMeta.build(RouteType.ACTIVITY, PicturePreviewActivity.class, "/app/common/picturepreview", "app", new HashMap<String, Integer>() {{put("pciture_link", 8); }}, -1, -2147483648));
    // One table can mix codes: actor maps to 0 while TargetId maps to 8. Each code belongs to its
    // parameter name, not to the screen.
    atlas.put("/App/contact/MyPhoneContactActivity", RouteMeta.build(RouteType.ACTIVITY, MyPhoneContactActivity.class, "/app/contact/myphonecontactactivity", "app", new HashMap<String, Integer>() {{put("actor", 0); put("TargetId", 8); }}, -1, -2147483648));
    // This key ends with a slash, and the lowercased path copy keeps it. The same key without the
    // trailing slash would not find this entry.
    atlas.put("/App/contcats/friend/recommended/", RouteMeta.build(RouteType.ACTIVITY, RecommendedFriendActivity.class, "/app/contcats/friend/recommended/", "app", null, -1, -2147483648));
    atlas.put("/App/conversation/ConversationActivity", RouteMeta.build(RouteType.ACTIVITY, ConversationActivity.class, "/app/conversation/conversationactivity", "app", null, -1, -2147483648));
    atlas.put("/App/friend/Search/SearchByGlobalActivity", RouteMeta.build(RouteType.ACTIVITY, SearchByGlobalActivity.class, "/app/friend/search/searchbyglobalactivity", "app", null, -1, -2147483648));
    atlas.put("/App/friend/Search/SearchContactFriendActivity", RouteMeta.build(RouteType.ACTIVITY, SearchContactFriendActivity.class, "/app/friend/search/searchcontactfriendactivity", "app", null, -1, -2147483648));
    atlas.put("/App/friend/Search/SearchNameFriendActivity", RouteMeta.build(RouteType.ACTIVITY, SearchNameFriendActivity.class, "/app/friend/search/searchnamefriendactivity", "app", null, -1, -2147483648));
    atlas.put("/App/friend/SearchAddFriendActivity", RouteMeta.build(RouteType.ACTIVITY, SearchAddFriendActivity.class, "/app/friend/searchaddfriendactivity", "app", null, -1, -2147483648));
    // Both contact and facebook use code 0, the same code that createChat, isDeleteGroupMember and
    // isAddGroupMember carry in the next entry.
    atlas.put("/App/friend/SearchFriendActivity", RouteMeta.build(RouteType.ACTIVITY, SearchFriendActivity.class, "/app/friend/searchfriendactivity", "app", new HashMap<String, Integer>() {{put("contact", 0); put("facebook", 0); }}, -1, -2147483648));
    atlas.put("/App/friend/SelectFriendsActivity", RouteMeta.build(RouteType.ACTIVITY, SelectFriendsActivity.class, "/app/friend/selectfriendsactivity", "app", new HashMap<String, Integer>() {{put("createChat", 0); put("isDeleteGroupMember", 0); put("isAddGroupMember", 0); put("GroupId", 8); }}, -1, -2147483648));
    atlas.put("/App/friend/invite/friend/join/group", RouteMeta.build(RouteType.ACTIVITY, InviteFriendActivity.class, "/app/friend/invite/friend/join/group", "app", new HashMap<String, Integer>() {{put("TargetId", 8); }}, -1, -2147483648));
    atlas.put("/App/group/PickFriendActivity", RouteMeta.build(RouteType.ACTIVITY, PickFriendActivity.class, "/app/group/pickfriendactivity", "app", new HashMap<String, Integer>() {{put("TargetId", 8); }}, -1, -2147483648));
    atlas.put("/App/home/ContactManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ContactManagerActivity.class, "/app/home/contactmanageractivity", "app", null, -1, -2147483648));
    // One of four FRAGMENT entries, together with FriendRequestFragment, MyFriendFragment and
    // ContactListFragment; every other entry is an ACTIVITY. Group, priority and extra are
    // identical across all entries, so the route kind is the only field that sets these four apart
    // from the activities.
    atlas.put("/App/home/ContactsHomeFragment", RouteMeta.build(RouteType.FRAGMENT, ContactsHomeFragment.class, "/app/home/contactshomefragment", "app", null, -1, -2147483648));
    atlas.put("/App/home/CouponUseActivity", RouteMeta.build(RouteType.ACTIVITY, CouponUseActivity.class, "/app/home/couponuseactivity", "app", null, -1, -2147483648));
    atlas.put("/App/home/FriendListActivity", RouteMeta.build(RouteType.ACTIVITY, FriendListActivity.class, "/app/home/friendlistactivity", "app", null, -1, -2147483648));
    atlas.put("/App/home/FriendRequestFragment", RouteMeta.build(RouteType.FRAGMENT, FriendRequestFragment.class, "/app/home/friendrequestfragment", "app", null, -1, -2147483648));
    atlas.put("/App/home/GeneralActivity", RouteMeta.build(RouteType.ACTIVITY, GeneralActivity.class, "/app/home/generalactivity", "app", null, -1, -2147483648));
    atlas.put("/App/home/LiveQuizListActivity", RouteMeta.build(RouteType.ACTIVITY, LiveQuizListActivity.class, "/app/home/livequizlistactivity", "app", null, -1, -2147483648));
    atlas.put("/App/home/MyFriendFragment", RouteMeta.build(RouteType.FRAGMENT, MyFriendFragment.class, "/app/home/myfriendfragment", "app", null, -1, -2147483648));
    atlas.put("/App/home/TransactionActivity", RouteMeta.build(RouteType.ACTIVITY, TransactionActivity.class, "/app/home/transactionactivity", "app", null, -1, -2147483648));
    atlas.put("/App/login/InputPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, InputPasswordActivity.class, "/app/login/inputpasswordactivity", "app", new HashMap<String, Integer>() {{put("phone_num", 8); put("phone_region", 8); }}, -1, -2147483648));
    atlas.put("/App/login/LoginPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/app/login/loginphoneactivity", "app", null, -1, -2147483648));
    // Uses codes 3, 4 and 7, none of which appears anywhere else in the file. A table for this
    // screen therefore cannot be copied from a neighbouring entry. purchaseId and userId share
    // code 4.
    atlas.put("/App/memepay/verify/PinCodeActivity", RouteMeta.build(RouteType.ACTIVITY, PinCodeActivity.class, "/app/memepay/verify/pincodeactivity", "app", new HashMap<String, Integer>() {{put("userStatus", 3); put("purchaseId", 4); put("userId", 4); put("points", 7); }}, -1, -2147483648));
    atlas.put("/App/pay/InputPwdActivity", RouteMeta.build(RouteType.ACTIVITY, InputPwdActivity.class, "/app/pay/inputpwdactivity", "app", null, -1, -2147483648));
    atlas.put("/App/pay/money/PayOkActivity", RouteMeta.build(RouteType.ACTIVITY, PayMoneyOkActivity.class, "/app/pay/money/payokactivity", "app", null, -1, -2147483648));
    // Mixes codes 8 and 0 in one table: password, phone_num and phone_region use 8, and facebook
    // uses 0. These match the codes the same names carry in the login, account and friend-search
    // entries.
    atlas.put("/App/register/AddFriendFromContactsActivity", RouteMeta.build(RouteType.ACTIVITY, AddFriendFromContactsActivity.class, "/app/register/addfriendfromcontactsactivity", "app", new HashMap<String, Integer>() {{put("password", 8); put("facebook", 0); put("phone_num", 8); put("phone_region", 8); }}, -1, -2147483648));
    atlas.put("/App/setting/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting/settingactivity", "app", null, -1, -2147483648));
    atlas.put("/App/settings/VersionInfoActivity", RouteMeta.build(RouteType.ACTIVITY, VersionInfoActivity.class, "/app/settings/versioninfoactivity", "app", null, -1, -2147483648));
    atlas.put("/App/share/ContactListFragment", RouteMeta.build(RouteType.FRAGMENT, ContactListFragment.class, "/app/share/contactlistfragment", "app", null, -1, -2147483648));
    atlas.put("/App/share/SharedReceiverActivity", RouteMeta.build(RouteType.ACTIVITY, SharedReceiverActivity.class, "/app/share/sharedreceiveractivity", "app", null, -1, -2147483648));
    atlas.put("/App/sync/contact/SyncContactActivitiy", RouteMeta.build(RouteType.ACTIVITY, SyncContactActivitiy.class, "/app/sync/contact/synccontactactivitiy", "app", null, -1, -2147483648));
    // GroupId uses 8 here, as it does in the SelectFriendsActivity entry. Across the file, a name
    // used by several screens keeps the same code everywhere; for example, TargetId is 8 and
    // conversationType is 9 in every entry that declares them.
    atlas.put("/App/user/ChatMemberListActivity", RouteMeta.build(RouteType.ACTIVITY, ChatMemberListActivity.class, "/app/user/chatmemberlistactivity", "app", new HashMap<String, Integer>() {{put("GroupId", 8); }}, -1, -2147483648));
    atlas.put("/App/user/ChatRoomSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChatRoomSettingActivity.class, "/app/user/chatroomsettingactivity", "app", new HashMap<String, Integer>() {{put("TargetId", 8); }}, -1, -2147483648));
    // The key "/App/user/UserProfileActivity" resolves to UserDetailActivity. Callers depend only
    // on the key, so the class can be renamed as long as this entry is updated and the key stays
    // the same. The friend parameter uses code 10, which appears nowhere else in the file.
    atlas.put("/App/user/UserProfileActivity", RouteMeta.build(RouteType.ACTIVITY, UserDetailActivity.class, "/app/user/userprofileactivity", "app", new HashMap<String, Integer>() {{put("groupName", 8); put("friend", 10); }}, -1, -2147483648));
    atlas.put("/App/user/chat/ConfirmMoneyActivity", RouteMeta.build(RouteType.ACTIVITY, ConfirmMoneyActivity.class, "/app/user/chat/confirmmoneyactivity", "app", null, -1, -2147483648));
    // groupmember shares code 9 with conversationType, and TargetId keeps its usual 8. This is one
    // of three entries that declare three or more parameters with more than one distinct code.
    atlas.put("/App/user/chat/InputMoneyActivity", RouteMeta.build(RouteType.ACTIVITY, InputMoneyActivity.class, "/app/user/chat/inputmoneyactivity", "app", new HashMap<String, Integer>() {{put("conversationType", 9); put("groupmember", 9); put("TargetId", 8); }}, -1, -2147483648));
    // Entries run in ASCII order of their keys, with capitals before lowercase. That is why
    // "/App/Meme" and "/App/Setting" come before "/App/account", and why this "/App/user/editroom"
    // entry comes after "/App/user/chat". Placing a new route by the same order keeps the list
    // easy to scan. All three names in this table use code 8.
    atlas.put("/App/user/editroom/EditRoomNameActivity", RouteMeta.build(RouteType.ACTIVITY, EditRoomNameActivity.class, "/app/user/editroom/editroomnameactivity", "app", new HashMap<String, Integer>() {{put("img", 8); put("groupName", 8); put("TargetId", 8); }}, -1, -2147483648));
  }
}
