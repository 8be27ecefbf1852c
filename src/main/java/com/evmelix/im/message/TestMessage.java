/*
 * Carries one line of text with the sender's user info, encoded as a UTF-8 JSON object with
 * "content" and "user" and parcelled as the text followed by the user info. It has no obtain, so
 * instances come from the byte[] and Parcel constructors; TestMessageProvider reads getContent to
 * show it.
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
 * A plain text message of the app's own type (a test of custom messages that other clients or the
 * server send); shown by TestMessageProvider.
 */
@MessageTag(value = "RCXG:TestMsg", flag = MessageTag.ISCOUNTED)
public class TestMessage extends MessageContent {
    private static final String TAG = "TestMessage";
    private String content;

    public TestMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing "content" gives null, which TestMessageProvider turns into an empty
            // summary.
            content = json.optString("content", null);
            // A non-object "user" throws here, and the catch keeps the content already read.
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public TestMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out a null content, matching the null that decode gives for a missing
            // key.
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Content goes first and user info second, the order the Parcel constructor reads.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<TestMessage> CREATOR = new Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel source) {
            return new TestMessage(source);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };
}
