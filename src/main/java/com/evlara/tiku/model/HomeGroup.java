/*
 * Home page payload that groups recommendations, channels and hot search keys, each list starting
 * empty.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class HomeGroup {
    public List<HomeRecommend> recommend = new ArrayList<>();
    public List<HomeChannel> channel = new ArrayList<>();
    public List<String> hot_key = new ArrayList<>();
}
