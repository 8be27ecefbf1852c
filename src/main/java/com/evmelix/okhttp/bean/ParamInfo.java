/*
 * Parcelable holder for three strings, so the group can travel in an Android Parcel, such as an
 * Intent extra, and be rebuilt on the other side.
 */
package com.evmelix.okhttp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamInfo implements Parcelable {
    public String params;
    public String uniquekey;
    public String url;

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side silently
     * swaps values between fields.
     */
    protected ParamInfo(Parcel in) {
        params = in.readString();
        uniquekey = in.readString();
        url = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ParamInfo> CREATOR = new Creator<ParamInfo>() {
        @Override
        public ParamInfo createFromParcel(Parcel in) {
            return new ParamInfo(in);
        }

        @Override
        public ParamInfo[] newArray(int size) {
            return new ParamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(params);
        parcel.writeString(uniquekey);
        parcel.writeString(url);
    }
}
