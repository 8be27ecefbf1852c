/*
 * Carries a contact from the sender's phone book as a custom IM message. The sender builds one
 * with obtain, encode turns it into UTF-8 JSON for sending, and the byte[] constructor rebuilds it
 * on receipt. The Parcel constructor, writeToParcel and CREATOR let a message pass between Android
 * components, and both sides must handle the five values in the same order. Any field may be null,
 * and a key missing from the JSON stays null rather than becoming an empty string.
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
 * A contact from the sender's phone book shared in a chat: its phone number and name, and who
 * shared it (their IM id and nickname), so the summary can say who recommended whom.
 */
@MessageTag(value = "RCXG:ContactDeviceMsg", flag = MessageTag.ISCOUNTED)
public class ContactDeviceMessage extends MessageContent {
    private static final String TAG = "ContactDeviceMessage";
    private String phones;
    private String name;
    private String sendUserId;
    private String sendUserName;

    /**
     * The only way to build an outgoing message, because the no-argument constructor is private.
     */
    public static ContactDeviceMessage obtain(String phones, String name, String sendUserId, String sendUserName) {
        ContactDeviceMessage message = new ContactDeviceMessage();
        message.phones = phones;
        message.name = name;
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        return message;
    }

    private ContactDeviceMessage() {
    }

    public ContactDeviceMessage(byte[] data) {
        try {
            // The payload is decoded as UTF-8 to match encode. If the text is not a JSON object,
            // the exception is logged and every field stays null. A "user" value that is not an
            // object fails only after the four strings have already been read.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            phones = json.optString("phones", null);
            name = json.optString("name", null);
            sendUserId = json.optString("sendUserId", null);
            sendUserName = json.optString("sendUserName", null);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public ContactDeviceMessage(Parcel in) {
        // Read in exactly the order writeToParcel writes: phones, name, sendUserId, sendUserName,
        // then the user info.
        phones = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        sendUserId = ParcelUtils.readFromParcel(in);
        sendUserName = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null field is simply absent from the JSON, and the
            // decoder then restores it as null.
            json.putOpt("phones", phones);
            json.putOpt("name", name);
            json.putOpt("sendUserId", sendUserId);
            json.putOpt("sendUserName", sendUserName);
            // If the user info is null the "user" key is left out, and the decoder sets user info
            // only when that key is present.
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        // Even when building the JSON fails partway, the keys already added are still encoded and
        // sent.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getPhones() {
        return phones;
    }

    public String getName() {
        return name;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; reordering would silently swap fields
        // rather than fail.
        ParcelUtils.writeToParcel(dest, phones);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, sendUserId);
        ParcelUtils.writeToParcel(dest, sendUserName);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Android reads this static CREATOR field to rebuild the message from a Parcel.
     */
    public static final Creator<ContactDeviceMessage> CREATOR = new Creator<ContactDeviceMessage>() {
        @Override
        public ContactDeviceMessage createFromParcel(Parcel source) {
            return new ContactDeviceMessage(source);
        }

        @Override
        public ContactDeviceMessage[] newArray(int size) {
            return new ContactDeviceMessage[size];
        }
    };
}
