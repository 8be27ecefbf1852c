/*
 * Rebuilds a news bot's message from what the chat service delivers and encodes it again in the
 * same shape; with no obtain, instances come only from the byte[] or Parcel constructors. The
 * extra is a nested JSON object mapped to InComing by Gson on the way in and back to JSON on the
 * way out. The parcel path writes content, extra and user info in a fixed order that the Parcel
 * constructor reads back.
 */
package com.evmelix.im.message;

import android.os.Parcel;

import com.evmelix.base.util.GsonUtil;
import com.evmelix.im.model.news.InComing;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news bot's message in the timeline chat: its text, and in the extra its kind, link, whether the
 * bot's turn ended (isEnd 1) and the options the user can answer with.
 */
@MessageTag(value = "RCXG:InComingMsg", flag = MessageTag.ISCOUNTED)
public class InComingMessage extends MessageContent {
    private static final String TAG = "InComingMessage";
    private String content;
    private InComing extra;

    public InComingMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            // opt returns the value whatever its type; its toString gives the text Gson parses,
            // and a missing key leaves extra null.
            Object item = json.opt("extra");
            if (item != null) extra = GsonUtil.fromJson(item.toString(), InComing.class);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            // A parse failure is only logged, leaving whichever fields were set before it.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public InComingMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in, InComing.class);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            // Gson's text is parsed back into a JSONObject so extra is nested as an object, not a
            // quoted string, which is the shape the decoder reads.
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

    public InComing getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<InComingMessage> CREATOR = new Creator<InComingMessage>() {
        @Override
        public InComingMessage createFromParcel(Parcel source) {
            return new InComingMessage(source);
        }

        @Override
        public InComingMessage[] newArray(int size) {
            return new InComingMessage[size];
        }
    };
}
