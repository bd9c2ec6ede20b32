package com.evlara.tiku.model;

/**
 * Entry of a home channel: item_type 1 is a paper, 2 an article.
 */
public class HomeItem {
    public int item_type;
    public String uuid;
    public String title;
    public String desc;
}
