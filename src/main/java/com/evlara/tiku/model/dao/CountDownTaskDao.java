package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.CountDownTask;

/**
 * Countdown targets (table count_down_task).
 */
public interface CountDownTaskDao {

    CountDownTask findByUuid(String uuid);

    void save(CountDownTask task);
}
