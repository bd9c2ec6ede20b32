package com.evlara.tiku.model;

/**
 * Review counts of one day (RoomRepository.fetchDailyReviewTask).
 */
public class ReviewTask {
    public int totalReviewCount;
    public int todayReviewCount;
}
