package com.evlara.tiku.model;

/**
 * Row of exam_history_meta: the last answer JSON of an exam and whether it was synced.
 */
public class ExamHistoryMeta {
    public String uuid;
    public String meta;
    public long updateAt;
    public int sync;
}
