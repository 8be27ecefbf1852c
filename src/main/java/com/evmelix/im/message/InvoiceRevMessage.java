/*
 * Reuses InvoiceMessage's fields, JSON keys and parcel layout unchanged and differs only in its
 * message tag, so receivers tell a paid invoice from a request by type; every constructor just
 * hands off to the parent.
 */
package com.evmelix.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * An invoice paid (the points a friend asked for, sent back): the same content as the request,
 * under its own tag.
 */
@MessageTag(value = "RCXG:InvoiceRevMsg", flag = MessageTag.ISCOUNTED)
public class InvoiceRevMessage extends InvoiceMessage {

    public static InvoiceRevMessage obtain(String targetId, String invoiceId, String invoiceAmount) {
        return new InvoiceRevMessage(targetId, invoiceId, invoiceAmount);
    }

    private InvoiceRevMessage(String targetId, String invoiceId, String invoiceAmount) {
        super(targetId, invoiceId, invoiceAmount);
    }

    public InvoiceRevMessage(byte[] data) {
        super(data);
    }

    public InvoiceRevMessage(Parcel in) {
        super(in);
    }

    /**
     * It needs its own CREATOR, because the inherited one would unparcel an InvoiceMessage and
     * lose this type.
     */
    public static final Creator<InvoiceRevMessage> CREATOR = new Creator<InvoiceRevMessage>() {
        @Override
        public InvoiceRevMessage createFromParcel(Parcel source) {
            return new InvoiceRevMessage(source);
        }

        @Override
        public InvoiceRevMessage[] newArray(int size) {
            return new InvoiceRevMessage[size];
        }
    };
}
