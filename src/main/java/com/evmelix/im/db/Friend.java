/*
 * greenDAO entity for one stored contact, mapped column by column by FriendDao. It is also
 * Parcelable, so it can be passed between Android components. Equality and hash use only userId,
 * matching the table where userId is the primary key. Two objects with different names but the
 * same id are therefore equal. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.evmelix.im.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A friend row, keyed by the user id. Status is the server's friendship status as text ("11" an
 * incoming request, "10" and "20" friends). Two rows are equal when their user ids are.
 */
@Entity
public class Friend implements Parcelable {
    /**
     * Primary key; insertOrReplace overwrites the stored row that has the same userId.
     */
    @Id
    private String userId;
    private String name;
    private String portraitUri;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    /**
     * Boxed so a missing time is stored as NULL; FriendDao binds it only when it is non-null.
     * DBHelper orders requests by it, newest first.
     */
    private Long timestamp;
    private String nameSpelling;
    private String displayNameSpelling;

    /**
     * FriendDao.readEntity needs this no-argument form: it fills a blank object through the
     * setters.
     */
    public Friend() {
    }

    /**
     * Leaves status null, so a row saved from this object matches neither the friend query nor the
     * request query in DBHelper.
     */
    public Friend(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Friend(String userId, String name, String portraitUri, String displayName, String region,
                  String phoneNumber, String status, Long timestamp) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
    }

    public Friend(String userId, String name, String portraitUri, String displayName, String region,
                  String phoneNumber, String status, Long timestamp, String nameSpelling,
                  String displayNameSpelling) {
        // Delegates the first eight fields and adds the two spellings; CREATOR builds objects
        // through this form.
        this(userId, name, portraitUri, displayName, region, phoneNumber, status, timestamp);
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public void setDisplayNameSpelling(String displayNameSpelling) {
        this.displayNameSpelling = displayNameSpelling;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so two friends without an id compare
        // equal.
        return o instanceof Friend && TextUtils.equals(userId, ((Friend) o).userId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri);
        dest.writeString(displayName);
        dest.writeString(region);
        dest.writeString(phoneNumber);
        dest.writeString(status);
        // writeValue is used instead of writeLong so a null timestamp survives the trip; it writes
        // a type tag that readValue reads back.
        dest.writeValue(timestamp);
        dest.writeString(nameSpelling);
        dest.writeString(displayNameSpelling);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order
            // writeToParcel wrote the fields. The Long is read with readValue to match writeValue.
            return new Friend(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(),
                    (Long) in.readValue(Long.class.getClassLoader()), in.readString(), in.readString());
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
