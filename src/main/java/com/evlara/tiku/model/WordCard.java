/*
 * Word card deck with a title, timestamps, a total, a list of WordItem entries and a raw json
 * string. Per their comments, type marks separate or undownloaded decks, and holdCount is the
 * number of cards per session.
 */
package com.evlara.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordCard implements Serializable {

    public String uuid = "";  //用服务器获取最新更新
    public String title = ""; //标题
    public long updateAt; //更新时间
    public long createdAt; //创建时间
    public int total;
    public List<WordItem> content = new ArrayList<>();
    public String json = ""; //存放的真实数据

    public int type; //大于0 是单独出来的， -1未下载
    public int holdCount; //单次背诵的卡片数量

}
