package com.evmelix.livekit.model;

/**
 * One answer as the answer view reports it: the question and the chosen option's answerId.
 */
public class AnswerRequestInfo {
    /**
     * Public fields, read and written directly. Either is null until set.
     */
    public String questionId;
    public String answerId;

    @Override
    public String toString() {
        return "AnswerRequestInfo{" +
                "questionId='" + questionId + '\'' +
                ", answerId='" + answerId + '\'' +
                '}';
    }
}
