/*
 * Carries a gift between chat clients in two encodings: encode and the byte[] constructor turn it
 * to and from a UTF-8 JSON object with targetId, a nested gift object and the sender's user info,
 * while writeToParcel and the Parcel constructor pass it between Android components. obtain builds
 * an outgoing gift, and the two decoding constructors rebuild received or passed ones. Each pair
 * must keep the same keys and field order, or the other side reads wrong or empty fields.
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
 * A coupon or ticket given to a friend: the target is the receiver, the gift says what it is
 * (type "TICKET" for a ticket, else a coupon) and the sender is the attached user info.
 */
@MessageTag(value = "RCXG:GiftMsg", flag = MessageTag.ISCOUNTED)
public class GiftMessage extends MessageContent {
    private static final String TAG = "GiftMessage";
    private String targetId;
    private Gift gift;

    /**
     * Builds an outgoing gift; user info is left unset here, so it joins the JSON only if it is
     * set on the message before encode.
     */
    public static GiftMessage obtain(String targetId, Gift gift) {
        GiftMessage message = new GiftMessage();
        message.targetId = targetId;
        message.gift = gift;
        return message;
    }

    /**
     * Private, so outside code builds a gift to send only through obtain; the public constructors
     * exist for decoding.
     */
    private GiftMessage() {
    }

    public GiftMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A null fallback keeps a missing key as null; since encode uses putOpt, which drops
            // null values, a null targetId survives a round trip as null.
            targetId = json.optString("targetId", null);
            JSONObject item = json.optJSONObject("gift");
            // Without a "gift" object the gift stays null, so callers of getGift must check for
            // it.
            if (item != null) {
                gift = new Gift(item.optString("id", null), item.optString("type", null), item.optString("name", null),
                        item.optString("storeName", null), item.optString("imageUrl", null));
            }
            // getJSONObject throws when "user" is not an object; the catch then leaves targetId
            // and gift as already set, with no user info.
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            // Decoding never throws to the caller: malformed bytes yield a message with null
            // fields, and the error is only logged.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public GiftMessage(Parcel in) {
        targetId = ParcelUtils.readFromParcel(in);
        // The 1 or 0 written by writeToParcel says whether five gift strings follow; skipping this
        // check would shift every later read, the user info included.
        if (in.readInt() == 1) {
            // Java evaluates arguments left to right, so the five reads fill id, type, name,
            // storeName and imageUrl in the order writeToParcel wrote them.
            gift = new Gift(ParcelUtils.readFromParcel(in), ParcelUtils.readFromParcel(in), ParcelUtils.readFromParcel(in),
                    ParcelUtils.readFromParcel(in), ParcelUtils.readFromParcel(in));
        }
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("targetId", targetId);
            if (gift != null) {
                JSONObject item = new JSONObject();
                item.putOpt("id", gift.id);
                item.putOpt("type", gift.type);
                item.putOpt("name", gift.name);
                item.putOpt("storeName", gift.storeName);
                item.putOpt("imageUrl", gift.imageUrl);
                json.put("gift", item);
            }
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        // The object is serialised even after a JSONException, so the keys put before the failure
        // are still sent.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTargetId() {
        return targetId;
    }

    public Gift getGift() {
        return gift;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, targetId);
        dest.writeInt(gift != null ? 1 : 0);
        if (gift != null) {
            ParcelUtils.writeToParcel(dest, gift.id);
            ParcelUtils.writeToParcel(dest, gift.type);
            ParcelUtils.writeToParcel(dest, gift.name);
            ParcelUtils.writeToParcel(dest, gift.storeName);
            ParcelUtils.writeToParcel(dest, gift.imageUrl);
        }
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {
        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    /** The coupon or ticket: its id in the pay service, type, title, merchant (sub-title) and picture. */
    public static class Gift {
        /**
         * The fields are final, so a Gift never changes after construction; both decoders pass
         * nulls straight through to it.
         */
        private final String id;
        private final String type;
        private final String name;
        private final String storeName;
        private final String imageUrl;

        public Gift(String id, String type, String name, String storeName, String imageUrl) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.storeName = storeName;
            this.imageUrl = imageUrl;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
