/*
 * Holds named int constants and nothing else, each a public static final field set from a literal.
 * Because each field is a compile-time constant, Java inlines its value into every class that
 * reads it, so a change to a number here reaches other classes only when they are recompiled.
 * Values run from 2131230727 to 2131231098, all below 2131296274, the lowest value in ViewIds, so
 * no value here matches one there. Source order matches value order only for the opening abc_ run,
 * so a neighbour's value is no guide to an entry's own.
 */
package d.a.a;

/**
 * Declared final, so no subclass can add or hide constants; code reads each one as
 * DrawableIds.name.
 */
public final class DrawableIds {
    /**
     * From here through abc_vector_test the values rise by exactly one per line, 2131230727 to
     * 2131230812, so these 86 entries have no gaps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The _000 and _015 suffixes do not set the values: the two entries are simply consecutive,
     * 2131230732 and 2131230733.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * Likewise _00001 and _00012 map to adjacent values 2131230740 and 2131230741, not to values
     * eleven apart.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    /**
     * The six star entries follow name order, so the three full-star sizes (2131230760 to
     * 2131230762) come before the three half-star sizes (2131230763 to 2131230765).
     */
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * abc_vector_test closes the gap-free run at 2131230812; as a worked case of inlining, a class
     * compiled while it held 2131230812 keeps that number even if it is edited here, until that
     * class is rebuilt.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The sequence breaks here: 2131230813 is skipped, and background_color then skips 2131230815
     * and 2131230816 to land on 2131230817.
     */
    public static final int audio = 2131230814;
    public static final int background_color = 2131230817;
    /**
     * bg_choose_img jumps to 2131230831, and the next entry jumps again, to 2131230896.
     */
    public static final int bg_choose_img = 2131230831;
    /**
     * The eight btn_checkbox and btn_radio entries are consecutive, 2131230896 to 2131230903.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230896;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230897;
    public static final int btn_checkbox_unchecked_mtrl = 2131230898;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230899;
    public static final int btn_radio_off_mtrl = 2131230900;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230901;
    public static final int btn_radio_on_mtrl = 2131230902;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230903;
    /**
     * Source order and value order part here: button_shap is 2131230909, yet bold and blockquote
     * just below are lower, 2131230893 and 2131230892.
     */
    public static final int button_shap = 2131230909;
    public static final int bold = 2131230893;
    public static final int blockquote = 2131230892;
    /**
     * close (2131230911) again sits above check_box (2131230910) though it is listed first; color
     * then continues at 2131230912.
     */
    public static final int close = 2131230911;
    public static final int check_box = 2131230910;
    public static final int color = 2131230912;
    /**
     * file, font_size and hhh take 2131230922 to 2131230924 in a row.
     */
    public static final int file = 2131230922;
    public static final int font_size = 2131230923;
    public static final int hhh = 2131230924;
    /**
     * indent opens a new range at 2131231038, a gap of 114 after hhh; the six entries from
     * insert_img to justify_right then follow one per line up to 2131231044.
     */
    public static final int indent = 2131231038;
    public static final int insert_img = 2131231039;
    public static final int insert_link = 2131231040;
    /**
     * This italic is 2131231041; ViewIds also declares italic, as 2131296648, so in code that
     * on-demand static imports both classes an unqualified italic is ambiguous and fails to
     * compile.
     */
    public static final int italic = 2131231041;
    public static final int justify_center = 2131231042;
    public static final int justify_left = 2131231043;
    public static final int justify_right = 2131231044;
    /**
     * new_line is 2131231065; the twelve notification entries listed further down fill 2131231066
     * to 2131231077, the values between it and ordered_list.
     */
    public static final int new_line = 2131231065;
    public static final int ordered_list = 2131231078;
    public static final int outdent = 2131231079;
    /**
     * redo is 2131231084, and strikethrough, subscript and superscript follow at 2131231087 to
     * 2131231089 after a gap of two.
     */
    public static final int redo = 2131231084;
    public static final int strikethrough = 2131231087;
    public static final int subscript = 2131231088;
    public static final int superscript = 2131231089;
    /**
     * underline through video run 2131231095 to 2131231098, the highest value in this class.
     */
    public static final int underline = 2131231095;
    public static final int undo = 2131231096;
    public static final int unordered_list = 2131231097;
    public static final int video = 2131231098;
    /**
     * These notification entries are lower than the formatting entries above them, so sorting by
     * value would place them between new_line and ordered_list.
     */
    public static final int notification_action_background = 2131231066;
    public static final int notification_bg = 2131231067;
    public static final int notification_bg_low = 2131231068;
    public static final int notification_bg_low_normal = 2131231069;
    public static final int notification_bg_low_pressed = 2131231070;
    public static final int notification_bg_normal = 2131231071;
    public static final int notification_bg_normal_pressed = 2131231072;
    public static final int notification_icon_background = 2131231073;
    public static final int notification_template_icon_bg = 2131231074;
    public static final int notification_template_icon_low_bg = 2131231075;
    public static final int notification_tile_bg = 2131231076;
    public static final int notify_panel_notification_icon_bg = 2131231077;
    /**
     * The tooltip pair, 2131231093 and 2131231094, falls between superscript and underline in
     * value.
     */
    public static final int tooltip_frame_dark = 2131231093;
    public static final int tooltip_frame_light = 2131231094;
    /**
     * The two ic_launcher entries end the class but hold 2131230946 and 2131230947, below every
     * value from indent onward and above hhh.
     */
    public static final int ic_launcher_background = 2131230946;
    public static final int ic_launcher_foreground = 2131230947;
}
