/*
 * Log record holding user and entry ids, day, log type, a numeric meta value, a media id and a
 * timestamp.
 */
package com.evlara.tiku.model;

public class TKLog {
    //推动日志记录
    public String uid;
    public String uuid;

    public int day;
    public int log_type;
    public int meta; //数量，值，谨慎使用
    public String media_id; //存放和媒体有关的一些字段
    public long timestamp;
}
