package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the home list: type 0 channel header, 1 paper, 2 article.
 */
public class CenterSection implements MultiItemEntity {
    /**
     * This picks the row layout. item_type matters only on header rows.
     */
    public int type;
    public String header;
    public int item_type; // header rows: 1 试卷频道, 2 文章频道
    public int paperType;
    public String categoryId;
    public HomeItem data;

    @Override
    public int getItemType() {
        return type;
    }
}
