/*
 * Moves an invoice between clients as a UTF-8 JSON object with targetId, invoiceId, invoiceAmount
 * and the sender's user info, and between Android components as a Parcel of the same three strings
 * followed by the user info. obtain builds an outgoing invoice, and the byte[] and Parcel
 * constructors rebuild received or passed ones. The protected constructor lets InvoiceRevMessage
 * reuse every field, encoder and decoder unchanged, so a change to the keys or parcel order here
 * changes both message types.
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
 * A request for points (an invoice sent to a friend): the invoice id and the amount. The target is the user the points went to or were asked from; the
 * sender is the attached user info.
 */
@MessageTag(value = "RCXG:InvoiceMsg", flag = MessageTag.ISCOUNTED)
public class InvoiceMessage extends MessageContent {
    private static final String TAG = "InvoiceMessage";
    private String targetId;
    private String invoiceId;
    private String invoiceAmount;

    public static InvoiceMessage obtain(String targetId, String invoiceId, String invoiceAmount) {
        return new InvoiceMessage(targetId, invoiceId, invoiceAmount);
    }

    /**
     * Protected rather than private so the subclass can build its own outgoing messages through
     * it.
     */
    protected InvoiceMessage(String targetId, String invoiceId, String invoiceAmount) {
        this.targetId = targetId;
        this.invoiceId = invoiceId;
        this.invoiceAmount = invoiceAmount;
    }

    public InvoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys come back as null, matching encode, whose putOpt leaves null fields
            // out.
            targetId = json.optString("targetId", null);
            invoiceId = json.optString("invoiceId", null);
            // The amount stays text: neither decode nor encode parses it, so a JSON number such as
            // 25 is read back as the string "25".
            invoiceAmount = json.optString("invoiceAmount", null);
            // A "user" value that is not an object throws here; the catch keeps the three strings
            // already read.
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public InvoiceMessage(Parcel in) {
        targetId = ParcelUtils.readFromParcel(in);
        invoiceId = ParcelUtils.readFromParcel(in);
        invoiceAmount = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("targetId", targetId);
            json.putOpt("invoiceId", invoiceId);
            json.putOpt("invoiceAmount", invoiceAmount);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTargetId() {
        return targetId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads, with user info last.
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, invoiceId);
        ParcelUtils.writeToParcel(dest, invoiceAmount);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<InvoiceMessage> CREATOR = new Creator<InvoiceMessage>() {
        @Override
        public InvoiceMessage createFromParcel(Parcel source) {
            return new InvoiceMessage(source);
        }

        @Override
        public InvoiceMessage[] newArray(int size) {
            return new InvoiceMessage[size];
        }
    };
}
