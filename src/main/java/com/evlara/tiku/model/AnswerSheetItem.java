package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Answer sheet row: type 0 a group header (headTxt), 1 the grid of that group's sections.
 */
public class AnswerSheetItem implements MultiItemEntity {
    public int type;
    public String headTxt;
    public List<PaperSection> section;

    @Override
    public int getItemType() {
        // The adapter picks the row layout from this: 0 for a header, 1 for a grid.
        return type;
    }
}
