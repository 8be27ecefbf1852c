/*
 * Holds the result of a rewarded task purchase: a status, the task id, the task action id and a
 * task title.
 */
package com.evmelix.plusservice.response;

public class RewardedTaskBuyResponse {
    private int status;
    /**
     * Primitive longs, unlike the boxed Long ids in the request, so an absent id reads 0 instead
     * of null.
     */
    private long task_id;
    private long task_action_id;
    private String task_title;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public long getTask_action_id() {
        return task_action_id;
    }

    public void setTask_action_id(long task_action_id) {
        this.task_action_id = task_action_id;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }
}
