/*
 * Carries one question, its answer options, countdown, player count and heart data, plus the
 * user's chosen answer. isAnswerRight ties the options to that choice: it finds the option flagged
 * correct and compares its answerId with the stored answer order. Most fields are public and also
 * have getters and setters, so either route changes the same value.
 */
package com.evmelix.livekit.model;

import java.util.Arrays;

public class QuestionInfo {
    public String questionId;
    public String questionTitle;
    public OptionInfo[] options;
    /**
     * Starts at 10 until a setter or direct assignment replaces it.
     */
    public int remainSeconds = 10;
    public int totalUserNumber;
    public Integer heartNumber;
    public boolean isSurvive;
    public boolean useHeart;
    public Integer heartPercent;
    /**
     * The only private field; the user's answer as a number, which isAnswerRight compares in text
     * form with the correct option's answerId.
     */
    private Integer myAnswerOrder;

    public Integer getMyAnswerOrder() {
        return myAnswerOrder;
    }

    public void setMyAnswerOrder(Integer myAnswerOrder) {
        this.myAnswerOrder = myAnswerOrder;
    }

    public Integer getHeartPercent() {
        return heartPercent;
    }

    public void setHeartPercent(Integer heartPercent) {
        this.heartPercent = heartPercent;
    }

    public boolean isSurvive() {
        return isSurvive;
    }

    public void setSurvive(boolean survive) {
        isSurvive = survive;
    }

    public boolean isUseHeart() {
        return useHeart;
    }

    public void setUseHeart(boolean useHeart) {
        this.useHeart = useHeart;
    }

    public Integer getHeartNumber() {
        return heartNumber;
    }

    public void setHeartNumber(Integer heartNumber) {
        this.heartNumber = heartNumber;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public OptionInfo[] getOptions() {
        return options;
    }

    public void setOptions(OptionInfo[] options) {
        this.options = options;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(int remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public int getTotalUserNumber() {
        return totalUserNumber;
    }

    public void setTotalUserNumber(int totalUserNumber) {
        this.totalUserNumber = totalUserNumber;
    }

    public boolean isAnswerRight() {
        // "-1" stands for no correct option found, so when none is flagged only a stored answer of
        // -1 counts as right.
        String answerId = "-1";
        // Needs options to be non-null; the loop stops at the first option flagged correct, so
        // later ones are ignored.
        for (OptionInfo optionInfo : getOptions()) {
            if (optionInfo.isCorrect()) {
                answerId = optionInfo.answerId;
                break;
            }
        }
        // With no stored answer the result is false whatever the options hold.
        if (getMyAnswerOrder() == null) {
            return false;
        }
        // Compares as strings: an answer order of 2 matches answerId "2" but not "02".
        return getMyAnswerOrder().toString().equals(answerId);
    }

    @Override
    public String toString() {
        // heartPercent and myAnswerOrder are left out of this text.
        return "QuestionInfo{" +
                "questionId='" + questionId + '\'' +
                ", questionTitle='" + questionTitle + '\'' +
                ", options=" + Arrays.toString(options) +
                ", remainSeconds=" + remainSeconds +
                ", totalUserNumber=" + totalUserNumber +
                ", heartNumber=" + heartNumber +
                ", survive=" + isSurvive +
                ", useHeart=" + useHeart +
                '}';
    }
}
