/*
 * Holds the two string properties that an EmojiMessage carries in its extra, msg_data and
 * txt_msgType, and makes them Parcelable so they can travel with the message. Either field may be
 * null when the object is built in code.
 */
package com.evmelix.emojikit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class XgExtra implements Parcelable {
    /*** 发送自定义表情的property属性（在扩展信息中）.*/
    private String msg_data;
    private String txt_msgType;

    public XgExtra(String msg_data, String txt_msgType) {
        this.msg_data = msg_data;
        this.txt_msgType = txt_msgType;
    }

    public String getMsg_data() {
        return msg_data;
    }

    public void setMsg_data(String msg_data) {
        this.msg_data = msg_data;
    }

    public String getTxt_msgType() {
        return txt_msgType;
    }

    public void setTxt_msgType(String txt_msgType) {
        this.txt_msgType = txt_msgType;
    }

    @Override
    public String toString() {
        return "XgExtra{" +
                "msg_data='" + msg_data + '\'' +
                ", txt_msgType='" + txt_msgType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and read back in the same order by XgExtra(Parcel), so
        // both sides must change together.
        ParcelUtils.writeToParcel(dest, getMsg_data());
        ParcelUtils.writeToParcel(dest, getTxt_msgType());
    }

    protected XgExtra(Parcel in) {
        setMsg_data(ParcelUtils.readFromParcel(in));
        setTxt_msgType(ParcelUtils.readFromParcel(in));
    }

    /**
     * Rebuilds an extra through the Parcel constructor, which reads msg_data first and then
     * txt_msgType.
     */
    public static final Creator<XgExtra> CREATOR = new Creator<XgExtra>() {
        @Override
        public XgExtra createFromParcel(Parcel source) {
            return new XgExtra(source);
        }

        @Override
        public XgExtra[] newArray(int size) {
            return new XgExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
