/*
 * Converts stored Friend records into the UserInfo objects used by the io.rong library. A
 * non-empty display name is used in place of the plain name. The list form converts each entry,
 * skipping nulls and keeping order.
 */
package com.evmelix.im.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.evmelix.im.db.Friend;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RongDataConvertUtils {

    public static UserInfo friend2UserInfo(Friend friend) {
        if (friend == null) {
            return null;
        } else {
            // An empty or null display name falls back to the name. For example, displayName ""
            // with name "Ann" yields "Ann".
            String name = TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName();
            String portraitUri = friend.getPortraitUri();
            return new UserInfo(friend.getUserId(), name, Uri.parse(portraitUri));
        }
    }

    public static List<UserInfo> friends2UserInfoList(List<Friend> friendList) {
        List<UserInfo> userInfoList = new ArrayList<>();
        // Always returns a new, possibly empty list, never null.
        if (friendList == null || friendList.size() == 0) {
            return userInfoList;
        } else {
            UserInfo userInfo;
            for (Friend friend : friendList) {
                userInfo = friend2UserInfo(friend);
                // Null friends give null and are dropped, so the result can be shorter than the
                // input.
                if (userInfo != null) {
                    userInfoList.add(userInfo);
                }
            }
            return userInfoList;
        }
    }

}
