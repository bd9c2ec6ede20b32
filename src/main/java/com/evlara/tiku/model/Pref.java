/*
 * Holds string keys for stored settings: checking, sound, screen, history, theme, user info,
 * token, category, check-in, search, document sort and filter, note visibility, exam background
 * and current category. The constructor is private, and the static block creates INSTANCE.
 */
package com.evlara.tiku.model;

public final class Pref {

    public static final Pref INSTANCE;

    private Pref() {
    }

    /**
     * Each value is the key text itself, so two constants with the same value would read and write
     * the same entry.
     */
    public static final String CNF_PREF_CHECK_AUTO = "cnf_check_auto";
    public static final String CNF_PREF_PLAY_DING = "cnf_play_ding";
    public static final String CNF_PREF_KEEP_SCREEN_ON = "cnf_keep_screen_on";
    public static final String CNF_PREF_AUTO_SAVE_HISTORY = "cnf_auto_save_history";
    public static final String CNF_PREF_AUTO_RESTORE_HISTORY = "cnf_auto_restore_history";

    public static final String CNF_THEME_MODE_NIGHT = "cnf_mode_night";

    public static final String CNF_USER_INFO = "cnf_user_info";
    public static final String CNF_USER_TOKEN = "cnf_user_token";
    public static final String CNF_USER_CATEGORY = "cnf_user_category";

    public static final String CNF_USER_CHECK_IN = "cnf_user_check_in";

    public static final String CNF_SEARCH_HOT = "cnf_search_hot";
    public static final String CNF_SEARCH_HISTORY = "cnf_search_history";

    public static final String CNF_CURRENT_DOCUMENT_SORT_TYPE = "cnf_current_document_sort_type";
    public static final String CNF_CURRENT_DOCUMENT_FILTER_TYPE = "cnf_current_document_filter_type";

    public static final String CNF_NOTE_PUBLIC = "cnf_note_public"; //设置为公开

    public static final String CNF_EXAM_BACKGROUND_IMAGE = "cnf_exam_background_image";

    public static final String CNF_EXAM_BACKGROUND_IMAGE_BLUR_ENABLE = "cnf_exam_background_image_blur_enable"; //设置背景是否模糊

    public static final String CNF_CURRENT_CATEGORY = "cnf_current_category";
    public static final String CNF_SEARCH_DOCUMENT_TYPE = "cnf_search_document_type";

    static {
        // Runs once when the class loads, so INSTANCE is set before any code can read it.
        INSTANCE = new Pref();
    }

}
