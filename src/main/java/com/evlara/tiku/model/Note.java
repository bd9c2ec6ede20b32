package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's note on one question; rows with images use the second item layout.
 */
public class Note implements MultiItemEntity {
    public String uuid;
    public String uid;
    public String qid;
    public String pid;
    public String content;
    public String user_name;
    public String user_avatar;
    public String paper_name;
    public long created_at;
    public int access = 1; // 1 公开, 2 私有
    public boolean praised;
    public int praise_num;
    public int comment_num;
    public List<String> images = new ArrayList<>();

    @Override
    public int getItemType() {
        // A null list, which a JSON null can set, also counts as no image.
        return images == null || images.isEmpty() ? 0 : 1;
    }
}
