/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the read receipt of a
 * private chat: the receiver has read everything sent up to lastMessageSendTime. A status message:
 * not stored, only handed to the receive listener of a connected receiver.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries one send time; encode writes it under "lastMessageSendTime", the byte constructor reads
 * it back as 0 when the key is missing or the JSON fails to parse, and the Parcel holds it as a
 * single long.
 */
@MessageTag(value = "RC:ReadNtf", flag = MessageTag.STATUS)
public class ReadReceiptMessage extends MessageContent {
    private static final String TAG = "ReadReceiptMessage";
    private long lastMessageSendTime;

    public ReadReceiptMessage(long lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }

    public ReadReceiptMessage(byte[] data) {
        try {
            lastMessageSendTime = new JSONObject(new String(data, StandardCharsets.UTF_8)).optLong("lastMessageSendTime");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public ReadReceiptMessage(Parcel in) {
        lastMessageSendTime = ParcelUtils.readLongFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastMessageSendTime", lastMessageSendTime);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public long getLastMessageSendTime() {
        return lastMessageSendTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, lastMessageSendTime);
    }

    public static final Creator<ReadReceiptMessage> CREATOR = new Creator<ReadReceiptMessage>() {
        @Override
        public ReadReceiptMessage createFromParcel(Parcel source) {
            return new ReadReceiptMessage(source);
        }

        @Override
        public ReadReceiptMessage[] newArray(int size) {
            return new ReadReceiptMessage[size];
        }
    };
}
