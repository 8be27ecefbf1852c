/*
 * Builds a Friend from an IM user, using the inherited speller to fill the name spelling.
 */
package com.evmelix.im.server.pinyin;

import com.evmelix.im.db.Friend;

import io.rong.imlib.model.UserInfo;

/**
 * The kit's name speller (Latin letters for Cyrillic and accented names), with the app's step that
 * turns an IM user into a Friend carrying the spelling of its name.
 */
public class CharacterParser extends com.evmelix.imkit.tools.CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public Friend generateFriendFromUserInfo(UserInfo userInfo) {
        // A user without a portrait gives a Friend with a null portrait string instead of failing
        // on toString.
        Friend friend = new Friend(userInfo.getUserId(), userInfo.getName(),
                userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        friend.setNameSpelling(getSpelling(userInfo.getName()));
        return friend;
    }
}
