/*
 * Holds a finished sprint's outcome for display: the total bonus, how many players survived to
 * share it, the prize each winner gets, and whether this player is one of them. The amounts are
 * BigDecimals, so they can be formatted without rounding errors.
 */
package com.evmelix.livekit.model;

import java.math.BigDecimal;

/**
 * The end of a sprint: the survivors of the last question share the bonus, each getting prize.
 */
public class SprintResult {
    private String sprintId;
    private BigDecimal bonus;
    private int winnerNumber;
    private BigDecimal prize;
    private boolean isWinner;

    public String getSprintId() {
        return sprintId;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public int getWinnerNumber() {
        return winnerNumber;
    }

    public BigDecimal getPrize() {
        return prize;
    }

    public boolean isWinner() {
        return isWinner;
    }

    @Override
    public String toString() {
        return "SprintResult{" +
                "sprintId='" + sprintId + '\'' +
                ", bonus=" + bonus +
                ", winnerNumber=" + winnerNumber +
                ", prize=" + prize +
                ", isWinner=" + isWinner +
                '}';
    }
}
