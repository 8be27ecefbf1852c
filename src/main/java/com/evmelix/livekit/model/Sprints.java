/*
 * Sprint entry shaped like SprintInfo but with start and end as boxed Long values instead of Date,
 * plus thumbnail fields and a flag for a special thumbnail. It has no heart setting and is not
 * Serializable. Fuller detail can hang off it as a SprintInfo in data, which toString prints
 * through SprintInfo's own toString.
 */
package com.evmelix.livekit.model;

import java.math.BigDecimal;
import java.util.Arrays;

public class Sprints {
    private String chatRoomId;
    /**
     * Accessors are isLive and setLive, so bean-style tools see a property named live.
     */
    private boolean isLive;
    private String sprintId;
    private String title;
    private String description;
    private Signal[] signals;
    /**
     * Primitive int, so it reads 0 when never set, while the boxed questionNumber stays null.
     */
    private int chooseIndex;
    private Integer questionNumber;
    /**
     * Boxed Long so a missing time stays null; assigning a null getter result to a long throws
     * NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    /**
     * BigDecimal keeps the bonus as an exact decimal without binary rounding.
     */
    private BigDecimal bonus;
    private String thumbnail;
    /**
     * Kept apart from thumbnail, so each can be set on its own; nothing here picks between them.
     */
    private String thumbnailAndroid;
    /**
     * Holds a SprintInfo, not another Sprints, so the nested detail uses Date start and end rather
     * than Long times.
     */
    private SprintInfo data;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean useSpecialThumbnail;

    public boolean isUseSpecialThumbnail() {
        return useSpecialThumbnail;
    }

    public void setUseSpecialThumbnail(boolean useSpecialThumbnail) {
        this.useSpecialThumbnail = useSpecialThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public SprintInfo getData() {
        return data;
    }

    public void setData(SprintInfo data) {
        this.data = data;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(Integer questionNumber) {
        this.questionNumber = questionNumber;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getSprintId() {
        return sprintId;
    }

    public void setSprintId(String sprintId) {
        this.sprintId = sprintId;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
    }

    public Signal[] getSignals() {
        return signals;
    }

    public void setSignals(Signal[] signals) {
        this.signals = signals;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getThumbnailAndroid() {
        return thumbnailAndroid;
    }

    public void setThumbnailAndroid(String thumbnailAndroid) {
        this.thumbnailAndroid = thumbnailAndroid;
    }

    @Override
    public String toString() {
        // useSpecialThumbnail is left out of this text, and signals print through Arrays.toString,
        // which gives "null" for a null array.
        return "Sprints{" +
                "chatRoomId='" + chatRoomId + '\'' +
                ", isLive=" + isLive +
                ", sprintId='" + sprintId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", signals=" + Arrays.toString(signals) +
                ", chooseIndex=" + chooseIndex +
                ", questionNumber=" + questionNumber +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", bonus=" + bonus +
                ", thumbnail='" + thumbnail + '\'' +
                ", thumbnailAndroid='" + thumbnailAndroid + '\'' +
                ", data=" + data +
                '}';
    }
}
