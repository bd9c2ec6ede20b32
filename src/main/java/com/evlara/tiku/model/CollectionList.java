/*
 * Named collection of string ids with a title and update time.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class CollectionList {
    public String id;
    public long update_at;
    public String title;
    public List<String> ids = new ArrayList<>();
}
