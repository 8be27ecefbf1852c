/*
 * Serializable description of one sprint: chat room, live flag, title and text, signals, question
 * count, start and end dates, bonus and an int heart setting. It may hold a nested SprintInfo in
 * data, and toString prints that nested object through the same method. Serializing an instance
 * also writes its signals and any nested data, so each Signal must itself be Serializable.
 */
package com.evmelix.livekit.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public class SprintInfo implements Serializable {
    /**
     * The fixed id keeps data written earlier readable after compatible class changes; changing it
     * breaks loading older serialized data.
     */
    private static final long serialVersionUID = -5985029431906172689L;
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
     * Primitive int, so it reads 0 when never set, unlike questionNumber, which stays null.
     */
    private int chooseIndex;
    private Integer questionNumber;
    private Date startDate;
    private Date endDate;
    /**
     * BigDecimal keeps the bonus as an exact decimal, so a value like 0.1 is stored without binary
     * rounding.
     */
    private BigDecimal bonus;
    /**
     * An int that defaults to 0 when never set; no range is checked here.
     */
    private int heartOnOff;
    /**
     * Same type as the enclosing class, so objects can nest; toString walks the chain, so data
     * must not lead back to an object already in it, or printing never ends.
     */
    private SprintInfo data;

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


    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public SprintInfo getData() {
        return data;
    }

    public void setData(SprintInfo data) {
        this.data = data;
    }

    public int getHeartOnOff() {
        return heartOnOff;
    }

    public void setHeartOnOff(int heartOnOff) {
        this.heartOnOff = heartOnOff;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null signals array and otherwise lists each Signal's
        // toString.
        return "SprintInfo{" +
                "chatRoomId='" + chatRoomId + '\'' +
                ", isLive=" + isLive +
                ", sprintId='" + sprintId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", signals=" + Arrays.toString(signals) +
                ", chooseIndex=" + chooseIndex +
                ", questionNumber=" + questionNumber +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", bonus=" + bonus +
                ", heartOnOff=" + heartOnOff +
                ", data=" + data +
                '}';
    }
}
