package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ReviewHistory;

import java.util.List;

/**
 * Review schedule of papers (table review_history), keyed by the paper uuid (pageId).
 */
public interface ReviewHistoryDao {

    /** Soonest review first. */
    List<ReviewHistory> findAll();

    ReviewHistory findByPageId(String pageId);

    void save(ReviewHistory reviewHistory);
}
