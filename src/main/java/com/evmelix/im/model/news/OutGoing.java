/*
 * Pairs a type string with a single Option and makes the pair Parcelable: writeToParcel writes the
 * string and then the Option as a Parcelable, and the Parcel constructor reached through CREATOR
 * reads them back in that order.
 */
package com.evmelix.im.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class OutGoing implements Parcelable {

    private String type;
    private Option option;

    public OutGoing(String type, Option option) {
        this.type = type;
        this.option = option;
    }

    protected OutGoing(Parcel in) {
        type = in.readString();
        // Option's class loader is passed so the nested Parcelable can be created when it is read
        // back, and the read must come after the string to match writeToParcel.
        option = in.readParcelable(Option.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "OutComing{" +
                "type='" + type + '\'' +
                ", option=" + option +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(option, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutGoing> CREATOR = new Creator<OutGoing>() {
        @Override
        public OutGoing createFromParcel(Parcel in) {
            return new OutGoing(in);
        }

        @Override
        public OutGoing[] newArray(int size) {
            return new OutGoing[size];
        }
    };
}
