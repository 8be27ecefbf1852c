package com.evmelix.plusservice.model;

/**
 * Opening hours of a merchant on one day.
 */
public class TimeTableModel {
    public String day;
    /**
     * Times are held as text, so nothing here checks their format.
     */
    public String start_time;
    public String end_time;
}
