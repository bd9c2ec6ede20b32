/*
 * Article record with public fields: id, title, category, content, creation time.
 */
package com.evlara.tiku.model;

public class Article {
    public String uuid;
    public String title;
    public String category;
    public String content;
    public long created_at;
}
