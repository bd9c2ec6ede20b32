/*
 * Home page channel holding a title, a list of items and a category, plus fields that mark the
 * card's variant and level.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class HomeChannel {
    public String title;
    public List<HomeItem> items = new ArrayList<>();
    public String category_id;

    //多类型卡片
    public String uuid;
    public int item_type; // 0 标题， 1 正文 2 描述
    public int paper_type; //初级。中级 高级
}
