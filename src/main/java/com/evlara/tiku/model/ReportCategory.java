package com.evlara.tiku.model;

public class ReportCategory {
    public int uuid;
    public String name;
}
