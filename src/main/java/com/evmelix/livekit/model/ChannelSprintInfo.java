/*
 * Pairs one sprint's details with one user's details so both travel together in a single object;
 * toString prints each part through its own toString.
 */
package com.evmelix.livekit.model;

public class ChannelSprintInfo {

    private SprintInfo sprintInfo;

    private LiveUserInfo userInfo;

    public SprintInfo getSprintInfo() {
        return sprintInfo;
    }

    public void setSprintInfo(SprintInfo sprintInfo) {
        this.sprintInfo = sprintInfo;
    }

    public LiveUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LiveUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // A part that was never set prints as "null" through string concatenation.
        return "ChannelSprintInfo{" +
                "sprintInfo=" + sprintInfo +
                ", userInfo=" + userInfo +
                '}';
    }
}
