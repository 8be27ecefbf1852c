/*
 * Defines an IM message content type that carries an emoji as a text string plus an optional
 * XgExtra, along with the base class's user info and mention info. encode serializes these to
 * UTF-8 JSON, and the byte[] constructor parses the same keys back. writeToParcel and the Parcel
 * constructor move the same four values in a fixed order. getJSONXgExtra and parseJsonToXgExtra
 * handle the JSON form of the XgExtra part.
 */
package com.evmelix.emojikit.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evmelix.emojikit.model.XgExtra;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string identifies this type on the wire, so sender and receiver must register the same
 * value. The flags mark the message as both counted and persisted.
 */
@MessageTag(value = "RCXG:EmojiMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class EmojiMessage extends MessageContent {
    private static final String TAG = "EmojiMessage";

    public String getXgContent() {
        return xgContent;
    }

    public void setXgContent(String xgContent) {
        this.xgContent = xgContent;
    }

    private String xgContent;

    @Override
    public int describeContents() {
        return 0;
    }

    public XgExtra getXgExtra() {
        return xgExtra;
    }

    public void setXgExtra(XgExtra xgExtra) {
        this.xgExtra = xgExtra;
    }

    protected XgExtra xgExtra;

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys written here must match the ones read in the byte[] constructor: xgContent,
            // xgExtra, user and mentionedInfo.
            jsonObject.put("xgContent", getXgContent());
            if (getXgExtra() != null) {
                jsonObject.putOpt("xgExtra", getJSONXgExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (JSONException e) {
            // A failure is only logged, and whatever keys were already put are still encoded
            // below.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 charset is reported as unsupported.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in EmojiMessage(Parcel): extra, content, user
        // info, then mention info. Changing one side alone would put values into the wrong fields.
        ParcelUtils.writeToParcel(dest, getXgExtra());
        ParcelUtils.writeToParcel(dest, xgContent);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public EmojiMessage(Parcel in) {
        setXgExtra(ParcelUtils.readFromParcel(in, XgExtra.class));
        setXgContent(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    public static final Creator<EmojiMessage> CREATOR = new Creator() {

        @Override
        public EmojiMessage createFromParcel(Parcel source) {
            return new EmojiMessage(source);
        }

        @Override
        public EmojiMessage[] newArray(int size) {
            return new EmojiMessage[size];
        }
    };

    public EmojiMessage(String content) {
        setXgContent(content);
    }

    public static EmojiMessage obtain(String content) {
        EmojiMessage emojiMessage = new EmojiMessage(content);
        emojiMessage.setXgContent(content);
        return emojiMessage;
    }

    /**
     * Every key is optional, and an absent key leaves its field null. For example,
     * {"xgContent":"[smile]"} yields xgContent "[smile]" and a null extra.
     */
    public EmojiMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("xgContent")) {
                setXgContent(jsonObject.optString("xgContent"));
            }
            if (jsonObject.has("xgExtra")) {
                // getJSONObject throws if the value is not a JSON object. The catch then logs the
                // error, later keys go unparsed, and fields set earlier keep their values.
                JSONObject jsonObj = jsonObject.getJSONObject("xgExtra");
                setXgExtra(parseJsonToXgExtra(jsonObj));
            }

            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public XgExtra parseJsonToXgExtra(JSONObject json) {
        // optString gives an empty string for a missing key, so the fields of a decoded extra are
        // never null, unlike an extra built in code.
        return new XgExtra(json.optString("msg_data"), json.optString("txt_msgType"));
    }
    public JSONObject getJSONXgExtra() {
        if (getXgExtra() != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                // Null or empty fields are left out of the JSON. For example, an extra of ("",
                // "x") encodes as {"txt_msgType":"x"} and decodes back with msg_data "".
                if (!TextUtils.isEmpty(getXgExtra().getMsg_data())) {
                    jsonObject.put("msg_data", getXgExtra().getMsg_data());
                }
                if (!TextUtils.isEmpty(getXgExtra().getTxt_msgType())) {
                    jsonObject.put("txt_msgType", getXgExtra().getTxt_msgType());
                }
            } catch (JSONException e) {
                RLog.e(TAG, "JSONException " + e.getMessage());
            }
            return jsonObject;
        }
        return null;
    }
}
