/*
 * Holds the quiz user's profile and heart counts and moves them between screens as a Parcel. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so any new
 * field must be added at the same place in both methods. Nullable Integers and the BigDecimal are
 * written so that null comes back as null.
 */
package com.evmelix.livekit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * The quiz user: profile, invite code, hearts in stock and the gauge toward the next one (a
 * running total, so 135 means one heart gained and 35% of the next), and the prize money won.
 * Parcelable: it is the "userInfo" extra of the answer and point screens.
 */
public class LiveUserInfo implements Parcelable {
    private String userId;
    private String name;
    private String avatar;
    private String inviteCode;
    /**
     * The invite code this user entered, or null while none was.
     */
    private String recommendCode;
    /**
     * A null here counts as zero hearts wherever the point screen shows it.
     */
    private Integer heartNumber;
    private Integer heartPercent;
    private BigDecimal point;

    public LiveUserInfo() {
    }

    /**
     * Rebuilds the user from a Parcel made by writeToParcel. If the read order moves out of step
     * with the write order, every field that follows it gets the wrong value.
     */
    protected LiveUserInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        avatar = in.readString();
        inviteCode = in.readString();
        recommendCode = in.readString();
        // readValue is used so that a null written by writeValue comes back as null rather than 0.
        heartNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        heartPercent = (Integer) in.readValue(Integer.class.getClassLoader());
        String pointText = in.readString();
        // The amount travels as its plain decimal text, so a null string means no amount.
        point = pointText == null ? null : new BigDecimal(pointText);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(inviteCode);
        dest.writeString(recommendCode);
        // writeValue stores a type marker before each value, which allows a null Integer to be
        // sent.
        dest.writeValue(heartNumber);
        dest.writeValue(heartPercent);
        // toPlainString avoids exponent notation. For example, a value that toString prints as
        // "1E+3" is written as "1000" and parses back to the same amount.
        dest.writeString(point == null ? null : point.toPlainString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to create the object for the "userInfo" extra on the receiving screen.
     */
    public static final Creator<LiveUserInfo> CREATOR = new Creator<LiveUserInfo>() {
        @Override
        public LiveUserInfo createFromParcel(Parcel in) {
            return new LiveUserInfo(in);
        }

        @Override
        public LiveUserInfo[] newArray(int size) {
            return new LiveUserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public Integer getHeartNumber() {
        return heartNumber;
    }

    public void setHeartNumber(Integer heartNumber) {
        this.heartNumber = heartNumber;
    }

    public Integer getHeartPercent() {
        return heartPercent;
    }

    public void setHeartPercent(Integer heartPercent) {
        this.heartPercent = heartPercent;
    }

    public BigDecimal getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return "LiveUserInfo{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", recommendCode='" + recommendCode + '\'' +
                ", heartNumber=" + heartNumber +
                ", heartPercent=" + heartPercent +
                ", point=" + point +
                '}';
    }
}
