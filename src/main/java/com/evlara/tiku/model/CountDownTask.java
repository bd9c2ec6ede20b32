package com.evlara.tiku.model;

/**
 * Row of count_down_task: a named target date (ms).
 */
public class CountDownTask {
    public String uuid;
    public String name;
    /**
     * The date is in milliseconds, the same unit as System.currentTimeMillis().
     */
    public long date;
}
