package com.evlara.tiku.model;

/**
 * Row of todo_bean: a task of one day (date yyyyMMdd); result 1 means done.
 */
public class TodoBean {
    public String uuid;
    public String date;
    public String title;
    public String extra;
    public long startTime;
    public long endTime;
    public long lastModify;
    public int rate;
    public int result;
    public int repeat;

    public boolean hasComplete() {
        return result == 1;
    }

    public boolean hasMiss() {
        return !hasComplete() && endTime > 0 && endTime < System.currentTimeMillis();
    }
}
