/*
 * Category record with its own id, a parent id and content text.
 */
package com.evlara.tiku.model;

public class Category {
    public String uuid;
    public String parent_id;
    public String content;
}
