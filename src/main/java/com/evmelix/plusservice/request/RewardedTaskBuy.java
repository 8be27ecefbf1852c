/*
 * Carries a task id and a task action id for a rewarded task purchase request.
 */
package com.evmelix.plusservice.request;

public class RewardedTaskBuy {
    private Long task_id;
    private Long task_action_id;

    /**
     * Both ids are boxed Long, so either may be null; the only constructor takes the task id first
     * and the action id second.
     */
    public RewardedTaskBuy(Long task_id, Long task_action_id) {
        this.task_id = task_id;
        this.task_action_id = task_action_id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public Long getTask_action_id() {
        return task_action_id;
    }

    public void setTask_action_id(Long task_action_id) {
        this.task_action_id = task_action_id;
    }
}
