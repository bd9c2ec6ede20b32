package com.evlara.tiku.model;

/**
 * Row of review_history: review state of one paper, due again at nextReviewTime.
 */
public class ReviewHistory {
    public String pageId;
    public String sectionId;
    public String category_id;
    public String name;
    public int rightCount;
    public int wrongCount;
    public int state;
    public long firstModify;
    public long lastModify;
    public long nextReviewTime;
}
