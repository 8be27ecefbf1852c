/*
 * Rebuilds a promotion from what the chat service delivers, a UTF-8 JSON object with title,
 * thumbnail, link and optional user info, and passes it between Android components as a Parcel of
 * the same fields. There is no obtain or setter, so instances come only from decoding; encode and
 * writeToParcel pass them on in the same shape.
 */
package com.evmelix.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promotion that the service pushes into a chat: a title, a picture and the link it opens
 * (a post "memeChat://contents/<id>", the live quiz "memeChat://live", or a web page).
 */
@MessageTag(value = "RCXG:PromotionalMsg", flag = MessageTag.ISCOUNTED)
public class PromotionalMessage extends MessageContent {
    private static final String TAG = "PromotionalMessage";
    private String title;
    private String thumbnail;
    private String link;

    public PromotionalMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys stay null, so getTitle, getThumbnail and getLink may each return null
            // and callers must check.
            title = json.optString("title", null);
            thumbnail = json.optString("thumbnail", null);
            link = json.optString("link", null);
            // When "user" is present but not an object, getJSONObject throws and the catch keeps
            // the three strings already read.
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            // Bad JSON is logged, not thrown, giving a message with null fields.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public PromotionalMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        thumbnail = ParcelUtils.readFromParcel(in);
        link = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null fields, so a key missing on decode stays missing after encode.
            json.putOpt("title", title);
            json.putOpt("thumbnail", thumbnail);
            json.putOpt("link", link);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: title, thumbnail, link, then user info.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, thumbnail);
        ParcelUtils.writeToParcel(dest, link);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<PromotionalMessage> CREATOR = new Creator<PromotionalMessage>() {
        @Override
        public PromotionalMessage createFromParcel(Parcel source) {
            return new PromotionalMessage(source);
        }

        @Override
        public PromotionalMessage[] newArray(int size) {
            return new PromotionalMessage[size];
        }
    };
}
