package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.TodoBean;

import java.util.List;

/**
 * Todo tasks (table todo_bean).
 */
public interface TodoBeanDao {

    /** Latest day first, earliest start first within a day. */
    List<TodoBean> findAll();

    /** Tasks of one day (yyyyMMdd), earliest start first. */
    List<TodoBean> findByDate(String date);

    void save(TodoBean todo);
}
