/*
 * Serializable holder for a user's heart count, heart percentage, survival flag and sprint status
 * text, read and written through plain getters and setters.
 */
package com.evmelix.livekit.model;

import java.io.Serializable;

public class EnterInfo implements Serializable {
    /**
     * The fixed id keeps data written earlier readable after compatible class changes; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -5925897618520587313L;
    /**
     * Boxed Integer, so null can mean no value, unlike isSurvive, which falls back to false.
     */
    private Integer heartNumber;
    /**
     * Accessors are isSurvive and setSurvive, so bean-style tools see a property named survive,
     * not isSurvive.
     */
    private boolean isSurvive;
    private Integer heartPercent;
    private String userSprintStatus;

    public Integer getHeartNumber() {
        return heartNumber;
    }

    public void setHeartNumber(Integer heartNumber) {
        this.heartNumber = heartNumber;
    }

    public boolean isSurvive() {
        return isSurvive;
    }

    public void setSurvive(boolean survive) {
        isSurvive = survive;
    }

    public Integer getHeartPercent() {
        return heartPercent;
    }

    public void setHeartPercent(Integer heartPercent) {
        this.heartPercent = heartPercent;
    }

    public String getUserSprintStatus() {
        return userSprintStatus;
    }

    public void setUserSprintStatus(String userSprintStatus) {
        this.userSprintStatus = userSprintStatus;
    }

    @Override
    public String toString() {
        return "EnterInfo{" +
                "heartNumber=" + heartNumber +
                ", isSurvive=" + isSurvive +
                ", heartPercent=" + heartPercent +
                ", userSprintStatus='" + userSprintStatus + '\'' +
                '}';
    }
}
