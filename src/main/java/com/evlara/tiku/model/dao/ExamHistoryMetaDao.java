package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ExamHistoryMeta;

/**
 * Per-paper metadata (table exam_history_meta): meta holds a JSON map of question id to wrong count.
 */
public interface ExamHistoryMetaDao {

    ExamHistoryMeta findExamHistoryMetaByUuid(String uuid);

    void save(ExamHistoryMeta examHistoryMeta);
}
