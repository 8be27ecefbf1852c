package com.evmelix.livekit.model;

/**
 * One option of a question. userNumber and correct are only filled in the question's result.
 */
public class OptionInfo {
    public String answerId;
    public String answerDesc;
    public int userNumber;
    public boolean correct;

    /**
     * This getter reads the same value as the public correct field, which is false outside a
     * result.
     */
    public boolean isCorrect() {
        return correct;
    }

    @Override
    public String toString() {
        return "OptionInfo{" +
                "answerId='" + answerId + '\'' +
                ", answerDesc='" + answerDesc + '\'' +
                ", userNumber=" + userNumber +
                ", correct=" + correct +
                '}';
    }
}
