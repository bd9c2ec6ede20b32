package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.WordCard;

import java.util.List;

/**
 * Knowledge cards learned or imported on this device (table word); content travels inside json.
 */
public interface WordCardDao {

    /** Newest update first. */
    List<WordCard> findAll();

    WordCard findByUuid(String uuid);

    void save(WordCard card);
}
