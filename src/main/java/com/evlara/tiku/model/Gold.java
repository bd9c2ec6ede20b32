package com.evlara.tiku.model;

/**
 * One change of the user's points, with its reason.
 */
public class Gold {
    public String uuid;
    public String uid;
    public String reason;
    public int count;
    public long created_at;
}
