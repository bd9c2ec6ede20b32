/*
 * Gathers string keys that name app events, such as comment, document, note, login, exam, review,
 * task, word card and background changes, plus one int request code. Every member except INSTANCE
 * is a static constant, and INSTANCE has no state of its own.
 */
package com.evlara.tiku.model;

public final class EventType {

    public static final EventType INSTANCE = new EventType();

    public EventType() {
    }

    //评论通知
    public static final String COMMENT_NEW = "comment_new";
    /**
     * Event keys are compared as plain text, so each value must differ from every other key here.
     */
    public static final String COMMENT_DELETE = "comment_delete";

    //edit文档部分的
    public static final String UPDATE_LOCAL_DOCUMENT = "update_local_document";


    //传值部分
    public static final String UPDATE_NOTE_LIST = "update_note_list";
    public static final String UPDATE_USER_CATEGORY = "update_user_category";
    public static final String UPDATE_STUDY_DURATION = "update_study_duration";

    //用户数据改变
    public static final String USER_LOGIN_STATE_CHANGE = "login_state_change";

    //paper更新
    public static final String NOTIFY_TARGET_UPDATE = "notify_target_update";

    //复习 发生改变
    public static final String NOTIFY_REVIEW_UPDATE = "notify_review_update";

    //历史记录更新变化
    public static final String NOTIFY_EXAM_HISTORY_CHANGE = "notify_exam_history_change";
    //section 发生改变
    public static final String NOTIFY_EXAM_SECTION_CHANGE = "notify_exam_section_change";
    //任务发生改变
    public static final String NOTIFY_TASK_UPDATE = "notify_task_update";

    //单词卡发生改变
    public static final String NOTIFY_WORD_CARD_UPDATE = "notify_word_card_update";

    //任务图片背景发生改变
    public static final String NOTIFY_EXAM_IMAGE_BACKGROUND_CHANGE = "notify_exam_image_background_change";

    /**
     * The only int constant in the class; the others are event name strings.
     */
    public static final int REQ_PICK_CSV = 7;
    
}
