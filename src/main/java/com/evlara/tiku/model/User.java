package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile; nickName is shown in preference to name when present.
 */
public class User {

    public String name;
    public String category_id; //当前的分类
    public String nickName; //昵称 -- 有则优先显示 nickName

    public String uuid;

    public String avatar;
    public List<String> category_ids = new ArrayList<>();
    public int sex; // 0 1 2
    public String profile; //简单的介绍

    public long num_note = 0; //我的笔记 -- 讲解题目技巧
    public long num_focus = 0; //我的关注 -- 关注的笔记
    public long num_doc = 0; //收藏的卷子

    /**
     * Starts empty instead of null.
     */
    public String token = ""; //用户唯一标识符
}
