/*
 * Answer of PayAction.RewardedAssignmentList: a status code and the assignments, each with its
 * task ids, price, use counters, merchant contact fields and a day-by-day TimeTable. Only some
 * fields have getters; the rest are read as public fields.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Rewarded assignments: a task bought for amount points and rewarded once used_count reaches
 * reward_count. active is 0 waiting, 1 usable, 2 used.
 */
public class RewardedAssignmentListModel {
    public int status;
    public List<Assignment> response;

    public static class Assignment {
        /**
         * Together with task_action_id, this is the pair PayAction.rewardedAssignmentBuy sends to
         * buy this assignment.
         */
        public long task_id;
        public long task_action_id;
        public int task_type;
        public String title;
        public String description;
        public String image;
        public BigDecimal amount;
        public int reward_count;
        /**
         * Counts toward reward_count: with reward_count 3 and used_count 1, two more uses are
         * needed before the reward.
         */
        public int used_count;
        public int active;
        public Date end_date;
        public String merchant__name;
        public String merchant__url;
        public String merchant__phone;
        public String merchant__address;
        public List<TimeTable> timetable;

        public long getTask_id() {
            return task_id;
        }

        public long getTask_action_id() {
            return task_action_id;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public int getReward_count() {
            return reward_count;
        }

        public int getUsed_count() {
            return used_count;
        }

        public String getMerchant__name() {
            return merchant__name;
        }

        public String getMerchant__url() {
            return merchant__url;
        }

        public static class TimeTable {
            public String day;
            public String start_time;
            public String end_time;
            public String description;
        }
    }
}
