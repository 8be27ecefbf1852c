/*
 * One answer option that crosses Android components as a Parcelable holding a single title string.
 * The only constructor is protected and reads from a Parcel, and there is no setter, so outside
 * code gets instances through CREATOR.
 */
package com.evmelix.im.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An answer offered by an incoming timeline message; its title is sent back as the reply.
 */
public class Option implements Parcelable {
    private String title;

    /**
     * Reads exactly one string, matching the single writeString in writeToParcel.
     */
    protected Option(Parcel in) {
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
