/*
 * Carries a type, a link, an integer end flag and a list of Option values, and can be written to
 * and rebuilt from an Android Parcel. writeToParcel stores the four fields through ParcelUtils in
 * a fixed order, and the Parcel constructor, reached via CREATOR, reads them back in that same
 * order.
 */
package com.evmelix.im.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

import java.util.List;

public class InComing implements Parcelable{

    private String type;
    private String link;
    private int isEnd;
    private List<Option> option;

    /**
     * Reads the fields in exactly the order writeToParcel writes them (type, link, end flag,
     * options); changing only one of the two orders makes the fields come back mismatched.
     */
    protected InComing(Parcel in) {
        setType(ParcelUtils.readFromParcel(in));
        setLink(ParcelUtils.readFromParcel(in));
        setEnd(ParcelUtils.readIntFromParcel(in));
        setOptions(ParcelUtils.readListFromParcel(in, Option.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getLink());
        ParcelUtils.writeToParcel(dest, isEnd());
        ParcelUtils.writeToParcel(dest, getOptions());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InComing> CREATOR = new Creator<InComing>() {
        @Override
        public InComing createFromParcel(Parcel in) {
            return new InComing(in);
        }

        @Override
        public InComing[] newArray(int size) {
            return new InComing[size];
        }
    };

    /**
     * The end flag is not a parameter here, so it stays 0 until setEnd is called.
     */
    public InComing(String type, String link, List<Option> option) {
        this.type = type;
        this.link = link;
        this.option = option;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the stored int as it is, not a boolean, so callers compare the number themselves.
     */
    public int isEnd() {
        return isEnd;
    }

    public void setEnd(int end) {
        isEnd = end;
    }

    public List<Option> getOptions() {
        return option;
    }

    public void setOptions(List<Option> option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "InComing{" +
                "type='" + type + '\'' +
                ", link='" + link + '\'' +
                ", isEnd=" + isEnd +
                ", option=" + option +
                '}';
    }
}
