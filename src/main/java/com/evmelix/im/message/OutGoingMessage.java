/*
 * Builds the user's reply for sending and rebuilds replies that are received or passed in a
 * Parcel. obtain sets the text, setExtra attaches the OutGoing detail, and encode writes both with
 * the sender's user info as UTF-8 JSON, with the extra nested as an object through Gson. The
 * byte[] constructor maps that object back with Gson; the Parcel constructor reads content, extra
 * and user info in the order writeToParcel writes them.
 */
package com.evmelix.im.message;

import android.os.Parcel;

import com.evmelix.base.util.GsonUtil;
import com.evmelix.im.model.news.OutGoing;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's answer in the news bot's timeline chat: the text shown, and in the extra its kind
 * ("join" or "option") and the option picked.
 */
@MessageTag(value = "RCXG:OutGoingMsg", flag = MessageTag.ISCOUNTED)
public class OutGoingMessage extends MessageContent {
    private static final String TAG = "OutGoingMessage";
    private String content;
    private OutGoing extra;

    /**
     * obtain leaves extra null; unless setExtra is called before encode, the payload has no
     * "extra" key.
     */
    public static OutGoingMessage obtain(String content) {
        OutGoingMessage message = new OutGoingMessage();
        message.content = content;
        return message;
    }

    private OutGoingMessage() {
    }

    public OutGoingMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            Object item = json.opt("extra");
            // A missing "extra" leaves it null; a present value is handed to Gson as its toString
            // text.
            if (item != null) extra = GsonUtil.fromJson(item.toString(), OutGoing.class);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public OutGoingMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in, OutGoing.class);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            // Reparsing Gson's output nests extra as an object, the same shape the byte[]
            // constructor reads.
            if (extra != null) json.put("extra", new JSONObject(GsonUtil.toJson(extra)));
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    /**
     * Replaces any earlier extra; passing null drops the key from the next encode.
     */
    public void setExtra(OutGoing extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: content, extra, then user info.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<OutGoingMessage> CREATOR = new Creator<OutGoingMessage>() {
        @Override
        public OutGoingMessage createFromParcel(Parcel source) {
            return new OutGoingMessage(source);
        }

        @Override
        public OutGoingMessage[] newArray(int size) {
            return new OutGoingMessage[size];
        }
    };
}
