/*
 * A single card entry with an id and data. index and lastModify record its position and change
 * time, and the right and wrong counters start at zero.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

//拥有唯一的uid
public class WordItem implements Serializable {

    public String uuid;
    public String data;

    public int index; //文件所在的索引位置
    public long lastModify;

    public int rightCount; //答对的次数
    public int wrongCount; //错误的次数

    public WordItem(String uuid, String data) {
        this.uuid = uuid;
        this.data = data;
    }
}
