/*
 * Groups a tutorial video, an offline banner video and image, and a list of sprint entries into
 * one holder with plain accessors.
 */
package com.evmelix.livekit.model;

import java.util.List;

public class LiveComing {
    private String tutorialVideo;
    private String offlineBannerVideo;
    private String offlineBannerImage;
    /**
     * The setter stores the caller's list itself, with no copy, so changes made through either
     * reference show in both; null until set.
     */
    private List<Sprints> sprintList;

    public String getTutorialVideo() {
        return tutorialVideo;
    }

    public void setTutorialVideo(String tutorialVideo) {
        this.tutorialVideo = tutorialVideo;
    }

    public String getOfflineBannerVideo() {
        return offlineBannerVideo;
    }

    public void setOfflineBannerVideo(String offlineBannerVideo) {
        this.offlineBannerVideo = offlineBannerVideo;
    }

    public String getOfflineBannerImage() {
        return offlineBannerImage;
    }

    public void setOfflineBannerImage(String offlineBannerImage) {
        this.offlineBannerImage = offlineBannerImage;
    }

    public List<Sprints> getSprintList() {
        return sprintList;
    }

    public void setSprintList(List<Sprints> sprintList) {
        this.sprintList = sprintList;
    }

    @Override
    public String toString() {
        // The sprint list prints through List.toString, which calls toString on each Sprints
        // entry.
        return "LiveComing{" +
                "tutorialVideo='" + tutorialVideo + '\'' +
                ", offlineBannerVideo='" + offlineBannerVideo + '\'' +
                ", offlineBannerImage='" + offlineBannerImage + '\'' +
                ", sprintList=" + sprintList +
                '}';
    }
}
