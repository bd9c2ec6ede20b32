/*
 * Comment record with author and note fields; child holds nested replies and starts empty, so
 * replies can be appended without a null check.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    public String uuid;
    public String uid;
    public String user_name;
    public String user_avatar;
    public String content;
    public long created_at;
    public String note_id;
    public String parent_id;
    public List<Comment> child = new ArrayList<>();

}
