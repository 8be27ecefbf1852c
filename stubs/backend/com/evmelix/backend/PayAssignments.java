/*
 * Part of the backend stand-in (see StandInServer): the rewarded assignments, under PayApi. The
 * pay staff enter an assignment (addAssignment) with the fields the app reads: title,
 * description, image, amount (the points one step costs), reward_count (the steps that earn the
 * reward), end_date, the merchant's name, url, phone and address, and its timetable. An account
 * buys a step with rewardedAssignmentBuy {task_id, task_action_id}: the amount is taken from its
 * wallet and the account's own assignment (its task_action_id, made on the first step) counts
 * one more used step; once used_count reaches reward_count the reward is usable (active 1; 0
 * while waiting) and no further step is sold. RewardedAssignmentList {type} answers every
 * assignment (type 0, task_type 0, with the account's progress on it) or the account's own
 * (type 1, task_type 1).
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;
import static com.evmelix.backend.PayWallet.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayAssignments {
    private static final int ALL = 0, MINE = 1;
    private static final int WAITING = 0, USABLE = 1;

    private final PayWallet wallet;
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<>();
    private final List<Action> actions = new ArrayList<>();

    PayAssignments(PayWallet wallet) {
        this.wallet = wallet;
    }

    // data entry

    /** An assignment on offer, with the fields the app reads; answers its task_id. */
    public synchronized long addAssignment(JsonObject assignment) {
        JsonObject task = assignment.deepCopy();
        long id = tasks.size() + 1L;
        task.addProperty("task_id", id);
        tasks.put(id, task);
        return id;
    }

    /** The account's progress on the assignment: {used_count, active}, or null before its first step. */
    public synchronized int[] progress(String phone, long taskId) {
        for (Action action : actions) {
            if (action.owner.phone.equals(phone) && action.taskId == taskId) {
                return new int[]{action.usedCount, action.active};
            }
        }
        return null;
    }

    // the served calls

    /** The answer to an assignment call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/RewardedAssignmentList")) {
            JsonArray list = new JsonArray();
            if ("1".equals(exchange.param("type"))) {
                for (Action action : actions) {
                    if (action.owner == account) {
                        list.add(row(tasks.get(action.taskId), action, MINE));
                    }
                }
            } else {
                for (JsonObject task : tasks.values()) {
                    list.add(row(task, action(account, task.get("task_id").getAsLong()), ALL));
                }
            }
            JsonObject body = body(200, "ok");
            body.add("response", list);
            return answer(body);
        }
        if (exchange.is("POST", "/rewardedAssignmentBuy")) {
            return buy(account, exchange.json());
        }
        return null;
    }

    /** {task_id, task_action_id}: one more step of the assignment, paid from the wallet. */
    private NanoHTTPD.Response buy(PayApi.Account account, JsonObject request) {
        JsonObject task = tasks.get(id(text(request, "task_id")));
        if (task == null) {
            return answer(body(404, "no such assignment"));
        }
        long taskId = task.get("task_id").getAsLong();
        Action action = action(account, taskId);
        long actionId = id(text(request, "task_action_id"));
        if (actionId > 0 && (action == null || action.id != actionId)) {
            return answer(body(404, "no such assignment of yours"));
        }
        int rewardCount = task.get("reward_count").getAsInt();
        if (action != null && action.usedCount >= rewardCount) {
            return answer(body(400, "the reward is earned already"));
        }
        if (!wallet.charge(account, task.get("amount").getAsBigDecimal(), task.get("title").getAsString())) {
            return answer(body(PayWallet.TOO_FEW_POINTS_PURCHASE, "not enough points"));
        }
        if (action == null) {
            action = new Action(actions.size() + 1L, account, taskId);
            actions.add(action);
        }
        action.usedCount++;
        action.active = action.usedCount >= rewardCount ? USABLE : WAITING;
        JsonObject body = body(200, "bought");
        body.addProperty("task_id", taskId);
        body.addProperty("task_action_id", action.id);
        body.add("task_title", task.get("title"));
        return answer(body);
    }

    private Action action(PayApi.Account account, long taskId) {
        for (Action action : actions) {
            if (action.owner == account && action.taskId == taskId) {
                return action;
            }
        }
        return null;
    }

    private static JsonObject row(JsonObject task, Action action, int type) {
        JsonObject row = task.deepCopy();
        row.addProperty("task_type", type);
        row.addProperty("task_action_id", action == null ? 0 : action.id);
        row.addProperty("used_count", action == null ? 0 : action.usedCount);
        row.addProperty("active", action == null ? WAITING : action.active);
        return row;
    }

    private static long id(String value) {
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final class Action {
        final long id, taskId;
        final PayApi.Account owner;
        int usedCount, active;

        Action(long id, PayApi.Account owner, long taskId) {
            this.id = id;
            this.owner = owner;
            this.taskId = taskId;
        }
    }
}
