/*
 * Moves a points transfer between clients as a UTF-8 JSON object with targetId, transferId,
 * transferAmount and the sender's user info, and between Android components as a Parcel of the
 * same three strings followed by the user info. obtain builds an outgoing transfer, the byte[] and
 * Parcel constructors rebuild received or passed ones, and setTransferAmount lets the amount
 * change before the next encode or parcel. The keys and the parcel order must match on both sides.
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
 * Points sent to a friend (a wallet transfer): the transaction id and the amount. The target is the user the points went to or were asked from; the
 * sender is the attached user info.
 */
@MessageTag(value = "RCXG:TransferMsg", flag = MessageTag.ISCOUNTED)
public class TransferMessage extends MessageContent {
    private static final String TAG = "TransferMessage";
    private String targetId;
    private String transferId;
    private String transferAmount;

    /**
     * User info is left unset here; the JSON carries it only once it has been set on the message.
     */
    public static TransferMessage obtain(String targetId, String transferId, String transferAmount) {
        TransferMessage message = new TransferMessage();
        message.targetId = targetId;
        message.transferId = transferId;
        message.transferAmount = transferAmount;
        return message;
    }

    /**
     * Private, so outside code builds a transfer to send only through obtain.
     */
    private TransferMessage() {
    }

    public TransferMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            targetId = json.optString("targetId", null);
            transferId = json.optString("transferId", null);
            // The amount is never parsed: a JSON number such as 25 comes back as the string "25"
            // and is re-encoded as a string.
            transferAmount = json.optString("transferAmount", null);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            // Errors are logged, not thrown; fields read before the failure keep their values.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public TransferMessage(Parcel in) {
        targetId = ParcelUtils.readFromParcel(in);
        transferId = ParcelUtils.readFromParcel(in);
        transferAmount = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("targetId", targetId);
            json.putOpt("transferId", transferId);
            json.putOpt("transferAmount", transferAmount);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTransferId() {
        return transferId;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    /**
     * The only setter; the new amount goes out on the next encode or writeToParcel.
     */
    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: targetId, transferId, transferAmount, then user
        // info.
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, transferId);
        ParcelUtils.writeToParcel(dest, transferAmount);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<TransferMessage> CREATOR = new Creator<TransferMessage>() {
        @Override
        public TransferMessage createFromParcel(Parcel source) {
            return new TransferMessage(source);
        }

        @Override
        public TransferMessage[] newArray(int size) {
            return new TransferMessage[size];
        }
    };
}
