/*
 * Saved exam attempt: title, raw data string, creation time, and progress measured against total.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class ExamHistory implements Serializable {

    public String uuid;
    public String uid;

    public String title; //记录笔试卷子的名字

    public String data; //真实数据

    public long create_at; //创建时间

    public int progress; //当前进度
    public int total; //总进度，刷题完成度计算

}
