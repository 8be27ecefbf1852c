/*
 * Wraps the app's account, friend, group, blacklist and QR-code HTTP endpoints, plus Facebook
 * Graph requests, behind callback-style methods for the account screens. Each method builds a JSON
 * body and sends it through MmChatHttpManager. It hands the outcome to the caller's Consumer
 * through Observable.just(...).subscribe(onNext), which invokes the consumer synchronously inside
 * the network callback. Several methods also dismiss the LoadDialog for getActivity() when a
 * request finishes, and getFriends and pullFriends share the local friend table through DBHelper.
 * Facebook data can flow from the Graph callbacks into server calls: syncFacebookFriends feeds its
 * joined id list straight into addFacebookFriendShip.
 */
package com.evmelix.im.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.model.FbUserInfo;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.CreateGroupResponse;
import com.evmelix.im.server.response.GetFriendInfoByIDResponse;
import com.evmelix.im.server.response.GetGroupInfoResponse;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.server.response.GetUserInfoByIdResponse;
import com.evmelix.im.server.response.LoginResponse;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.bean.BaseBean;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; the only state it touches is what BaseViewModel exposes through
 * getActivity(), used to close the loading dialog, and the friend rows kept by DBHelper.
 */
public class AccountViewModel extends BaseViewModel {

    /**
     * The host object is handed straight to BaseViewModel; every LoadDialog.dismiss call below
     * goes through getActivity() from that base class.
     */
    public AccountViewModel(Object activity) {
        super(activity);
    }

    /**
     * Reports the outcome as a Boolean: onSuccess emits true and onError emits false.
     */
    public void setPortrait(String portraitUri, Consumer<Boolean> onNext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("portraitUri", portraitUri);

        // The body is a one-key JSON object such as {"portraitUri":"..."}; the loading dialog is
        // dismissed from onCompleted and again from onError, so it closes on whichever of the two
        // the callback reaches.
        MmChatHttpManager.post("/user/set_portrait_uri").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(false).subscribe(onNext);

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(true).subscribe(onNext);
            }
        });
    }

    /**
     * update user profile background
     */
    public void setCoverImage(String imageURI, Consumer<Boolean> onNext) {
        // Same shape as setPortrait but sends the URI under the key profileBg to
        // /user/set_profile_bg; callers get true or false exactly as there.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("profileBg", imageURI);

        MmChatHttpManager.post("/user/set_profile_bg").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(false).subscribe(onNext);

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(true).subscribe(onNext);
            }
        });
    }

    /**
     * Posts {"nickname": nickname} to /user/set_nickname and mirrors setPortrait: onSuccess emits
     * true, while onError emits false and closes the loading dialog, which onCompleted also
     * closes.
     */
    public void changeNickName(String nickname, Consumer<Boolean> onNext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nickname", nickname);

        MmChatHttpManager.post("/user/set_nickname").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(false).subscribe(onNext);

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(true).subscribe(onNext);
            }
        });
    }

    /**
     * Asks the Graph API for the token owner's id, name and email and builds an FbUserInfo from
     * them. onNext is called only when parsing succeeds, so on a null result (which shows a toast)
     * or a JSONException the caller receives nothing.
     */
    public void getFacebookAccountInfo(AccessToken accessToken, Consumer<FbUserInfo> onNext) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> {
            // A null object means the Graph call returned no user data; the method toasts and
            // stops without calling onNext.
            if (jsonObject == null) {
                ToastUtils.showShort(R.string.login_facebook_error);
                return;
            }
            try {
                String fbUserName = jsonObject.getString("name");
                // Email is read only when present, because getString on a missing key throws
                // JSONException and would drop the whole result; an absent email becomes an empty
                // string.
                String email = jsonObject.has("email") ? jsonObject.getString("email") : "";
                String id = jsonObject.getString("id");
                // The avatar address is composed from the id and the picture path with type=normal
                // rather than fetched, so it costs no extra request.
                String avatarUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";
                Observable.just(new FbUserInfo(id, fbUserName, email, avatarUrl)).subscribe(onNext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        Bundle parameters = new Bundle();
        // Restricting fields to id, name and email keeps the response to the three keys read in
        // the callback above.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches the user's Graph friend list and joins their ids with commas. When the joined string
     * is non-empty, it is passed to addFacebookFriendShip, so onNext receives that call's result;
     * otherwise onNext receives an empty string. The finally block makes sure one of these two
     * paths runs even when reading the data throws JSONException.
     */
    public void syncFacebookFriends(AccessToken accessToken, String userId, Consumer<Object> onNext) {
        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(accessToken, "/" + userId + "/friends", response -> {
            List<FbUserInfo> fbUserList;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // A null JSON object, as from a failed Graph call, leaves the builder empty, which
                // the finally block turns into an empty-string result.
                if (response.getJSONObject() != null) {
                    fbUserList = GsonUtil.fromJsonArray(response.getJSONObject().getString("data"), new TypeToken<List<FbUserInfo>>() {
                    }.getType());

                    // Puts a comma between neighbouring ids but not after the last, e.g. ids 11,
                    // 22 and 33 give "11,22,33"; an empty data array leaves "".
                    for (int i = 0; i < fbUserList.size(); i++) {
                        stringBuilder.append(fbUserList.get(i).getId());
                        if (i != fbUserList.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    addFacebookFriendShip(stringBuilder.toString(), onNext);
                } else {
                    Observable.just("").subscribe(onNext);
                }
            }
        });
        graphRequest.executeAsync();
    }

    /**
     * Runs the same Graph friend query and id joining as syncFacebookFriends, but hands the joined
     * string itself to onNext instead of posting it. The result is "" when the response is null,
     * the list is empty or JSON parsing fails. The string has the comma-joined form that
     * checkFacebookFriends and addFacebookFriendShip send as facebook_ids.
     */
    public void getFacebookFriendIds(AccessToken accessToken, String userId, Consumer<String> onNext) {
        GraphRequest.newGraphPathRequest(accessToken, "/" + userId + "/friends", response -> {
            List<FbUserInfo> fbUserList;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                JSONObject jsonObject = response.getJSONObject();
                if (jsonObject != null) {
                    fbUserList = GsonUtil.fromJsonArray(response.getJSONObject().getString("data"), new TypeToken<List<FbUserInfo>>() {
                    }.getType());
                    for (int i = 0; i < fbUserList.size(); i++) {
                        stringBuilder.append(fbUserList.get(i).getId());
                        if (i != fbUserList.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Emitting from finally guarantees onNext runs for each Graph response, even after
                // a JSONException.
                Observable.just(stringBuilder.toString()).subscribe(onNext);
            }
        }).executeAsync();
    }

    /**
     * Posts the comma-joined Facebook ids under facebook_ids; onNext gets the raw response string
     * on success and an empty string on an API error. Unlike the profile setters, it does not
     * touch the loading dialog.
     */
    public void addFacebookFriendShip(String ids, Consumer<Object> onNext) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("facebook_ids", ids);

        MmChatHttpManager.post("/friendship/facebook/addAll").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(String s) {
                Observable.just(s).subscribe(onNext);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just("").subscribe(onNext);
            }
        });
    }

    /**
     * connectFacebook
     */
    public void connectFacebook(FbUserInfo userInfo, boolean isForce, Consumer<Integer> onNext) {
        // Links the given Facebook identity to the current account and reports an integer code
        // either way: on success, the code field of the response envelope; on an API error, the
        // exception's code. isForce is sent as a JSON boolean.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("facebook_id", userInfo.getId());
        jsonObject.addProperty("facebook_name", userInfo.getName());

        // TextUtils.isEmpty covers both null and "", so an FbUserInfo without email, such as one
        // built with the "" default in getFacebookAccountInfo, sends no facebook_email key at all.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            jsonObject.addProperty("facebook_email", userInfo.getEmail());
        }
        jsonObject.addProperty("isForce", isForce);
        // The callback is wrapped in CallBackProxy<BaseBean<String>, String>; the trailing empty
        // braces make an anonymous subclass, so those generic arguments stay readable by
        // reflection at runtime.
        MmChatHttpManager.post("/user/connect/facebook").upJson(jsonObject.toString()).execute(new CallBackProxy<BaseBean<String>, String>(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(e.getCode()).subscribe(onNext);

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                // The success string is treated as a full JSON envelope and parsed as BaseBean to
                // pull out its code.
                Observable.just(GsonUtil.fromJson(s, BaseBean.class).getCode()).subscribe(onNext);
            }
        }) {
        });
    }

    /**
     * disconnectFacebook
     */
    public void disConnectFacebook(Consumer<Integer> onNext) {
        // Posts with no body and reports a code the same way connectFacebook does: the envelope
        // code on success, the ApiException code on error.
        MmChatHttpManager.post("/user/disconnect/facebook").execute(new CallBackProxy<BaseBean<String>, String>(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(e.getCode()).subscribe(onNext);

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(GsonUtil.fromJson(s, BaseBean.class).getCode()).subscribe(onNext);
            }
        }) {
        });
    }

    /**
     * Sends the verification token and isForce to link a phone number. onNext receives the code
     * only for a success envelope or for codes 10061 and 10062, and nothing for any other code.
     * Transport errors reach only the inherited onError, since this callback does not override it.
     */
    public void bindPhone(String sealToken, boolean isForce, Consumer<Integer> onNext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verification_token", sealToken);
        jsonObject.addProperty("isForce", isForce);

        MmChatHttpManager.post("/user/connect/phone").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(String s) {
                // The raw body is parsed as BaseBean to read isOk() and the code.
                BaseBean baseBean = GsonUtil.fromJson(s, BaseBean.class);
                if (baseBean.isOk()) {
                    // The early return is what keeps a success from reaching the error call at the
                    // end of the method.
                    Observable.just(baseBean.getCode()).subscribe(onNext);
                    return;
                } else if (baseBean.getCode() == 10061) {
                    Observable.just(baseBean.getCode()).subscribe(onNext);
                } else if (baseBean.getCode() == 10062) {
                    Observable.just(baseBean.getCode()).subscribe(onNext);
                }

                // Every non-success code, including 10061 and 10062, is turned into an
                // ApiException carrying that code and passed to the inherited onError.
                super.onError(new ApiException(new HttpException(), baseBean.getCode()));
            }
        });
    }

    /**
     * confirm Password
     */
    public void confirmPassword(String userName, String password, Consumer<Integer> onNext) {
        // Checks a user name and password by posting them to the login endpoint. onNext receives
        // 200 when the call succeeds and the ApiException's code when it fails. The parsed
        // LoginResponse.ResultEntity is not used.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memechat_id", userName);
        jsonObject.addProperty("password", password);

        MmChatHttpManager.post("/user/login/memechat").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<LoginResponse.ResultEntity>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(e.getCode()).subscribe(onNext);
            }

            @Override
            public void onSuccess(LoginResponse.ResultEntity response) {
                // 200 is a fixed value here, not read from the response.
                Observable.just(200).subscribe(onNext);
            }
        });
    }

    /**
     * update group name
     */
    public void updateRoomName(String groupId, String name, Consumer<Integer> onNext) {

        // Renames a group; success emits the fixed value 200 and an API error emits the
        // exception's code. The loading dialog is dismissed only from onCompleted.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("name", name);

        MmChatHttpManager.post("/group/rename").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(e.getCode()).subscribe(onNext);
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(200).subscribe(onNext);

            }
        });
    }

    /**
     * Sets a group's portrait URI and reports the same way as updateRoomName: 200 on success, the
     * error code on failure.
     */
    public void updateRoomIMG(String groupId, String portraitUrl, Consumer<Integer> onNext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("portraitUri", portraitUrl);

        MmChatHttpManager.post("/group/set_portrait_uri").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

                Observable.just(e.getCode()).subscribe(onNext);
            }

            @Override
            public void onSuccess(String s) {
                Observable.just(200).subscribe(onNext);

            }
        });
    }

    /**
     * get Group Info
     */
    public void getGroupInfo(String groupId, Consumer<GetGroupInfoResponse.ResultEntity> onNext) {
        // Fetches one group's details, with the id placed in the path. onNext runs only on
        // success, so after an API error the caller gets no value and onError only defers to the
        // inherited handler.
        MmChatHttpManager.get("group/" + groupId)
                .execute(new SimpleApiExceptionCallback<GetGroupInfoResponse.ResultEntity>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        LoadDialog.dismiss(getActivity());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(GetGroupInfoResponse.ResultEntity s) {
                        Observable.just(s).subscribe(onNext);
                    }
                });
    }

    /**
     * get Group Members
     */
    public void getGroupMembers(String groupId, Consumer<List<GetGroupMemberResponse.ResultEntity>> onNext) {
        // Fetches the member list for a group; as in getGroupInfo, only a success delivers a list
        // to onNext, and onError just defers to the inherited handler.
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
                    public void onSuccess(List<GetGroupMemberResponse.ResultEntity> s) {
                        Observable.just(s).subscribe(onNext);
                    }
                });
    }

    /**
     * leave group
     */
    public void leaveGroup(String groupId, Consumer<Integer> onNext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", groupId);

        // Posts {"groupId": groupId} to /group/quit; on success onNext receives the envelope code
        // parsed from the body, and on an API error it receives nothing.
        MmChatHttpManager.post("/group/quit").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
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
            public void onSuccess(String s) {
                Observable.just(GsonUtil.fromJson(s, BaseBean.class).getCode()).subscribe(onNext);
            }
        });
    }

    /**
     * search friend by phoneNumber from server
     */
    public void searchFriend(String phoneNumber, String countryCode, Consumer<List<UserFriend>> onNext) {
        // The phone number and region are inserted into the query string by String.format exactly
        // as passed, e.g. phone 5551234 and region 1 give
        // /user/search/phone?phone=5551234&region=1.
        MmChatHttpManager.get(String.format("/user/search/phone?phone=%s&region=%s", phoneNumber, countryCode)).execute(new SimpleApiExceptionCallback<List<UserFriend>>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);

                // An API error yields an empty list, so onNext gets a list on both paths and
                // callers can treat no match and failure alike.
                Observable.just(new ArrayList<UserFriend>()).subscribe(onNext);

            }

            @Override
            public void onSuccess(List<UserFriend> resultEntities) {
                Observable.just(resultEntities).subscribe(onNext);
            }
        });
    }


    /**
     * send invitation
     */
    public void sendFriendInvitation(String friendId, String message, Consumer<Integer> onNext) {
        // Builds the body with a fastjson JSONObject from a map rather than with Gson, giving the
        // JSON text of friendId and message. On success onNext receives the envelope code; on an
        // API error it receives the exception code.
        Map<String, Object> maps = new HashMap<>();
        maps.put("friendId", friendId);
        maps.put("message", message);
        String fastJson = new com.alibaba.fastjson.JSONObject(maps).toString();

        MmChatHttpManager.post("/friendship/invite").upJson(fastJson).execute(new SimpleApiExceptionCallback<String>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Observable.just(e.getCode()).subscribe(onNext);
            }

            @Override
            public void onSuccess(String result) {
                Observable.just(GsonUtil.fromJson(result, BaseBean.class).getCode()).subscribe(onNext);
            }
        });
    }


    /**
     * create groups
     */
    public void createGroup(String groupName, List<String> userIds, Consumer<String> onNext) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("name", groupName);
        maps.put("memberIds", userIds);
        // fastjson serializes the list of member ids as a JSON array under memberIds, e.g.
        // ["u1","u2"].
        String fastJson = new com.alibaba.fastjson.JSONObject(maps).toString();

        MmChatHttpManager.post("/group/create").upJson(fastJson).execute(new SimpleApiExceptionCallback<CreateGroupResponse.ResultEntity>() {

            // On failure a toast is shown and onNext is not called, so callers only ever receive
            // the new group's id.
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.showShort(R.string.group_create_api_fail);
            }

            @Override
            public void onSuccess(CreateGroupResponse.ResultEntity result) {
                Observable.just(result.getId()).subscribe(onNext);
            }
        });
    }

    /**
     * get contact friends from db or pull from server
     */
    public void getFriends(Consumer<List<Friend>> onNext) {
        // Reads the cached contact friends first and goes to the server only when the cache is
        // null or empty; an empty cache therefore triggers a fresh pull on every call.
        List<Friend> cacheFriends = DBHelper.getAllContactFriends();
        if (cacheFriends == null || cacheFriends.isEmpty()) {
            pullFriends(onNext);
        } else {
            Observable.just(cacheFriends).subscribe(onNext);
        }
    }

    /**
     * pull friends from server
     */
    private void pullFriends(Consumer<List<Friend>> onNext) {
        MmChatHttpManager.get("/friendship/all").execute(new SimpleApiExceptionCallback<List<ContactFriend>>() {
            @Override
            public void onSuccess(List<ContactFriend> resultEntities) {
                List<Friend> friends = new ArrayList<>();
                // Converts each server ContactFriend into a Friend row, skipping entries without a
                // user and keeping only status 10 or 20; e.g. three entries with statuses 10, 20
                // and 30 yield two rows.
                for (ContactFriend entity : resultEntities) {
                    Friend friend = new Friend();
                    if (entity.user == null) {
                        continue;
                    }
                    if (entity.status == 20 || entity.status == 10) {
                        friend.setUserId(entity.user.getId());
                        friend.setDisplayName(entity.user.getNickname());
                        // The entry's message field, not a value derived from the nickname, is
                        // what lands in displayNameSpelling.
                        friend.setDisplayNameSpelling(entity.message);
                        friend.setPortraitUri(entity.user.getPortraitUri());
                        friend.setPhoneNumber(entity.user.getPhone());
                        // The numeric status is stored as a string, so 20 becomes "20".
                        friend.setStatus(entity.status + "");
                        friend.setRegion(entity.user.getRegion());
                        friend.setName(entity.user.getNickname());
                        friend.setTimestamp(entity.timestamp);
                        friends.add(friend);
                    }
                }
                // Rows are written to the local table before onNext runs, so a later getFriends
                // call can read them from the cache.
                DBHelper.saveOrUpdateFriends(friends);
                Observable.just(friends).subscribe(onNext);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On failure the caller gets an empty list and DBHelper is not called.
                Observable.just(new ArrayList<Friend>()).subscribe(onNext);
            }
        });
    }

    /**
     * get User Info By Id
     */
    public void getUserInfoById(String userID, Consumer<GetUserInfoByIdResponse.ResultEntity> onNext) {
        // Looks up a user by the id in the path; only success reaches onNext, while an API error
        // goes to the inherited handler alone.
        MmChatHttpManager.get(String.format("/user/%s", userID)).execute(new SimpleApiExceptionCallback<GetUserInfoByIdResponse.ResultEntity>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(GetUserInfoByIdResponse.ResultEntity resultEntity) {
                Observable.just(resultEntity).subscribe(onNext);
            }
        });
    }

    /**
     * get Friend Info By Id
     */
    public void getFriendInfoById(String userID, Consumer<GetFriendInfoByIDResponse.ResultEntity> onNext) {
        // Follows the same pattern as getUserInfoById, for the friendship profile of userID.
        MmChatHttpManager.get(String.format("/friendship/%s/profile", userID)).execute(new SimpleApiExceptionCallback<GetFriendInfoByIDResponse.ResultEntity>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(GetFriendInfoByIDResponse.ResultEntity resultEntity) {
                Observable.just(resultEntity).subscribe(onNext);
            }
        });
    }

    /**
     * add To Black List
     */
    public void addToBlackList(String friendId, Consumer<Boolean> onNext) {
        // Posts the friend id to /user/add_to_blacklist; onNext only ever receives true, because a
        // non-ok envelope is turned into an error instead of a false value.
        Map<String, Object> maps = new HashMap<>();
        maps.put("friendId", friendId);
        String fastJson = new com.alibaba.fastjson.JSONObject(maps).toString();

        MmChatHttpManager.post("/user/add_to_blacklist").upJson(fastJson).execute(new SimpleApiExceptionCallback<String>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.showShort("Error");
            }

            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
                if (baseBean.isOk()) {
                    Observable.just(baseBean.isOk()).subscribe(onNext);

                } else {
                    // This calls the inherited onError directly, not the override above, so the
                    // "Error" toast is not shown for a non-ok envelope; it appears only for errors
                    // the HTTP layer reports.
                    super.onError(new ApiException(new HttpException(), baseBean.getCode()));
                }
            }
        });
    }

    /**
     * remove From Black List
     */
    public void removeFromBlackList(String friendId, Consumer<Boolean> onNext) {
        // Mirrors addToBlackList for /user/remove_from_blacklist, with the same true-only success
        // reporting and the same split between the toast path and the non-ok envelope path.
        Map<String, Object> maps = new HashMap<>();
        maps.put("friendId", friendId);
        String fastJson = new com.alibaba.fastjson.JSONObject(maps).toString();

        MmChatHttpManager.post("/user/remove_from_blacklist").upJson(fastJson).execute(new SimpleApiExceptionCallback<String>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.showShort("Error");
            }

            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
                if (baseBean.isOk()) {
                    Observable.just(baseBean.isOk()).subscribe(onNext);

                } else {
                    super.onError(new ApiException(new HttpException(), baseBean.getCode()));
                }
            }
        });
    }

    /**
     * delete Friend
     */
    public void deleteFriend(String userId, Consumer<Boolean> onNext) {
        // Removes a friendship; onNext receives true only for an ok envelope, and every failure
        // goes to the inherited onError without a toast or a callback value. The local friend
        // table is not changed here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("friendId", userId);

        MmChatHttpManager.post("/friendship/delete").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
                if (baseBean.isOk()) {
                    Observable.just(baseBean.isOk()).subscribe(onNext);

                } else {
                    super.onError(new ApiException(new HttpException(), baseBean.getCode()));
                }
            }
        });
    }

    /**
     * check Facebook Friend
     */
    public void checkFacebookFriends(String ids, Consumer<List<UserFriend>> onNext) {
        // Posts the comma-joined Facebook ids to /friendship/facebook/exists, under the same
        // facebook_ids key as addFacebookFriendShip, and passes on the parsed UserFriend list. An
        // API error yields an empty list, so onNext gets a list on both paths.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("facebook_ids", ids);
        MmChatHttpManager.post("/friendship/facebook/exists").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<List<UserFriend>>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Observable.just(new ArrayList<UserFriend>()).subscribe(onNext);
            }

            @Override
            public void onSuccess(List<UserFriend> s) {
                Observable.just(s).subscribe(onNext);
            }
        });
    }

    /**
     * get refresh qrcode
     */
    public void refreshQrcode(Consumer<String> onNext) {
        // Requests a new QR code value; onNext receives the result string only when the envelope
        // is ok, and nothing on a non-ok envelope or an API error.
        MmChatHttpManager.post("/user/qrcode/refresh").execute(new SimpleApiExceptionCallback<String>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                // The TypeToken keeps the generic argument, so result is read as a String instead
                // of Gson's default untyped value.
                BaseBean<String> stringBaseBean = GsonUtil.fromJson(result, new TypeToken<BaseBean<String>>() {
                }.getType());
                if (stringBaseBean.isOk()) {
                    Observable.just(stringBaseBean.result).subscribe(onNext);
                }
            }
        });
    }

    /**
     * get qrcode
     */
    public void getQrcode(Consumer<String> onNext) {
        // Uses the same envelope handling as refreshQrcode, with a GET to /user/qrcode/get.
        MmChatHttpManager.get("/user/qrcode/get").execute(new SimpleApiExceptionCallback<String>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                BaseBean<String> stringBaseBean = GsonUtil.fromJson(result, new TypeToken<BaseBean<String>>() {
                }.getType());
                if (stringBaseBean.isOk()) {
                    Observable.just(stringBaseBean.result).subscribe(onNext);
                }
            }
        });
    }

    /**
     * check qrcode
     */
    public void checkQrcode(String qrCode, Consumer<String> onNext) {
        // Posts a scanned code for checking. Unlike the other two QR methods, a non-ok envelope
        // still calls onNext, with an empty string, so callers can test for "" to detect a non-ok
        // reply.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("qrcode", qrCode);
        MmChatHttpManager.post("/user/qrcode/check").upJson(jsonObject.toString()).execute(new SimpleApiExceptionCallback<String>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(String result) {
                BaseBean<String> stringBaseBean = GsonUtil.fromJson(result, new TypeToken<BaseBean<String>>() {
                }.getType());
                if (stringBaseBean.isOk()) {
                    Observable.just(stringBaseBean.result).subscribe(onNext);
                } else {
                    Observable.just("").subscribe(onNext);
                }
            }
        });
    }
}
