package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ExamHistory;

import java.util.List;

/**
 * Exam attempts kept locally (table exam_history), one row per paper uuid.
 */
public interface ExamHistoryDao {

    List<ExamHistory> findAll();

    List<ExamHistory> findExamHistoryByUid(String uid);

    ExamHistory findExamHistoryByUuid(String uuid);

    void save(ExamHistory examHistory);
}
