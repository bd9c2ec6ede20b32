/*
 * Recommendation entry with only an id and a title, both public.
 */
package com.evlara.tiku.model;

public class HomeRecommend {
    public String uuid;
    public String title;
}
