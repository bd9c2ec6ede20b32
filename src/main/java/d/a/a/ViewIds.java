/*
 * Holds named int constants and nothing else, each a public static final field set from a literal,
 * so Java inlines every value into the classes that read it and an edit here reaches them only
 * after they are recompiled. Apart from the first four, the values rise strictly from top to
 * bottom, from 2131296285 to 2131297109, but with many gaps, so a value cannot be worked out by
 * counting entries. Some names repeat ones in DrawableIds, as italic does, with different values.
 */
package d.a.a;

//id list
public final class ViewIds {
    /**
     * The three SHOW_ entries are consecutive, 2131296278 to 2131296280.
     */
    public static final int SHOW_ALL = 2131296278;
    public static final int SHOW_PATH = 2131296279;
    public static final int SHOW_PROGRESS = 2131296280;
    /**
     * NO_DEBUG is listed after them but is lower, 2131296274; this is the only place in the class
     * where a lower value follows a higher one, and these four are the only upper-case names.
     */
    public static final int NO_DEBUG = 2131296274;
    /**
     * From accelerate to the end each value is higher than the one before; the first gap is here,
     * as accelerate is 2131296285 and the next entry skips 2131296286.
     */
    public static final int accelerate = 2131296285;
    public static final int accessibility_action_clickable_span = 2131296287;
    /**
     * The 32 accessibility_custom_action entries hold the unbroken run 2131296288 to 2131296319,
     * but in text order of their names, so the numeric suffix is not an offset: _10 is 2131296290
     * while _2 is 2131296300.
     */
    public static final int accessibility_custom_action_0 = 2131296288;
    public static final int accessibility_custom_action_1 = 2131296289;
    public static final int accessibility_custom_action_10 = 2131296290;
    public static final int accessibility_custom_action_11 = 2131296291;
    public static final int accessibility_custom_action_12 = 2131296292;
    public static final int accessibility_custom_action_13 = 2131296293;
    public static final int accessibility_custom_action_14 = 2131296294;
    public static final int accessibility_custom_action_15 = 2131296295;
    public static final int accessibility_custom_action_16 = 2131296296;
    public static final int accessibility_custom_action_17 = 2131296297;
    public static final int accessibility_custom_action_18 = 2131296298;
    public static final int accessibility_custom_action_19 = 2131296299;
    /**
     * Worked case: _2 comes after _19 (2131296299) in text order, so it takes the next value,
     * 2131296300, and _20 follows at 2131296301.
     */
    public static final int accessibility_custom_action_2 = 2131296300;
    public static final int accessibility_custom_action_20 = 2131296301;
    public static final int accessibility_custom_action_21 = 2131296302;
    public static final int accessibility_custom_action_22 = 2131296303;
    public static final int accessibility_custom_action_23 = 2131296304;
    public static final int accessibility_custom_action_24 = 2131296305;
    public static final int accessibility_custom_action_25 = 2131296306;
    public static final int accessibility_custom_action_26 = 2131296307;
    public static final int accessibility_custom_action_27 = 2131296308;
    public static final int accessibility_custom_action_28 = 2131296309;
    public static final int accessibility_custom_action_29 = 2131296310;
    public static final int accessibility_custom_action_3 = 2131296311;
    public static final int accessibility_custom_action_30 = 2131296312;
    public static final int accessibility_custom_action_31 = 2131296313;
    /**
     * _4 through _9 close the run one per line, ending at 2131296319 with _9.
     */
    public static final int accessibility_custom_action_4 = 2131296314;
    public static final int accessibility_custom_action_5 = 2131296315;
    public static final int accessibility_custom_action_6 = 2131296316;
    public static final int accessibility_custom_action_7 = 2131296317;
    public static final int accessibility_custom_action_8 = 2131296318;
    public static final int accessibility_custom_action_9 = 2131296319;
    /**
     * The action_ group resumes at 2131296321 after skipping 2131296320, and is unbroken through
     * action_bar_title.
     */
    public static final int action_bar = 2131296321;
    public static final int action_bar_activity_content = 2131296322;
    public static final int action_bar_container = 2131296323;
    public static final int action_bar_root = 2131296324;
    public static final int action_bar_spinner = 2131296325;
    public static final int action_bar_subtitle = 2131296326;
    public static final int action_bar_title = 2131296327;
    /**
     * action_container skips 2131296328; the entries down to action_mode_close_button then run
     * 2131296329 to 2131296337.
     */
    public static final int action_container = 2131296329;
    public static final int action_context_bar = 2131296330;
    public static final int action_divider = 2131296331;
    public static final int action_image = 2131296332;
    public static final int action_menu_divider = 2131296333;
    public static final int action_menu_presenter = 2131296334;
    public static final int action_mode_bar = 2131296335;
    public static final int action_mode_bar_stub = 2131296336;
    public static final int action_mode_close_button = 2131296337;
    /**
     * action_text skips three values to 2131296341, after which actions,
     * activity_chooser_view_content and add continue one per line.
     */
    public static final int action_text = 2131296341;
    public static final int actions = 2131296342;
    public static final int activity_chooser_view_content = 2131296343;
    public static final int add = 2131296344;
    /**
     * alertTitle skips five values, from 2131296344 to 2131296350.
     */
    public static final int alertTitle = 2131296350;
    public static final int aligned = 2131296351;
    public static final int animateToEnd = 2131296354;
    public static final int animateToStart = 2131296355;
    public static final int asConfigured = 2131296370;
    public static final int async = 2131296371;
    public static final int autoComplete = 2131296373;
    public static final int autoCompleteToEnd = 2131296374;
    public static final int autoCompleteToStart = 2131296375;
    public static final int baseline = 2131296381;
    public static final int blocking = 2131296384;
    public static final int bottom = 2131296387;
    public static final int bounce = 2131296390;
    public static final int buttonPanel = 2131296396;
    /**
     * center is 2131296422, 26 above buttonPanel's 2131296396, one of the larger gaps in the
     * class.
     */
    public static final int center = 2131296422;
    public static final int chain = 2131296425;
    public static final int checkbox = 2131296432;
    public static final int checked = 2131296433;
    public static final int chronometer = 2131296440;
    public static final int container = 2131296464;
    public static final int content = 2131296465;
    public static final int contentPanel = 2131296466;
    public static final int cos = 2131296471;
    public static final int custom = 2131296478;
    public static final int customPanel = 2131296479;
    public static final int decelerate = 2131296484;
    public static final int decelerateAndComplete = 2131296485;
    public static final int decor_content_parent = 2131296486;
    public static final int default_activity_button = 2131296488;
    public static final int deltaRelative = 2131296493;
    public static final int dialog_button = 2131296502;
    /**
     * The six drag entries are consecutive, 2131296519 to 2131296524, and the three ease entries
     * after them resume at 2131296526.
     */
    public static final int dragDown = 2131296519;
    public static final int dragEnd = 2131296520;
    public static final int dragLeft = 2131296521;
    public static final int dragRight = 2131296522;
    public static final int dragStart = 2131296523;
    public static final int dragUp = 2131296524;
    public static final int easeIn = 2131296526;
    public static final int easeInOut = 2131296527;
    public static final int easeOut = 2131296528;
    public static final int edit_query = 2131296531;
    public static final int end = 2131296538;
    public static final int expand_activities_button = 2131296556;
    public static final int expanded_menu = 2131296557;
    public static final int flip = 2131296576;
    public static final int forever = 2131296582;
    public static final int gone = 2131296594;
    public static final int group_divider = 2131296598;
    public static final int gvList = 2131296601;
    public static final int home = 2131296608;
    public static final int honorRequest = 2131296610;
    public static final int hsv = 2131296616;
    public static final int icon = 2131296617;
    public static final int icon_group = 2131296621;
    public static final int ignore = 2131296630;
    public static final int ignoreRequest = 2131296631;
    public static final int image = 2131296632;
    public static final int info = 2131296646;
    public static final int invisible = 2131296647;
    /**
     * This italic is 2131296648 while DrawableIds.italic is 2131231041, so the two are not
     * interchangeable, and code that on-demand static imports both classes has to qualify the
     * name.
     */
    public static final int italic = 2131296648;
    public static final int ivIcon = 2131296652;
    public static final int jumpToEnd = 2131296656;
    public static final int jumpToStart = 2131296657;
    public static final int layout = 2131296667;
    public static final int left = 2131296668;
    /**
     * line1 and line3 are adjacent values, 2131296674 and 2131296675, despite the skipped number
     * in their names.
     */
    public static final int line1 = 2131296674;
    public static final int line3 = 2131296675;
    public static final int linear = 2131296677;
    public static final int listMode = 2131296679;
    public static final int list_item = 2131296680;
    public static final int message = 2131296707;
    public static final int middle = 2131296708;
    public static final int motion_base = 2131296726;
    public static final int multiply = 2131296751;
    public static final int none = 2131296764;
    public static final int normal = 2131296765;
    /**
     * The three notification entries are consecutive, 2131296771 to 2131296773.
     */
    public static final int notification_background = 2131296771;
    public static final int notification_main_column = 2131296772;
    public static final int notification_main_column_container = 2131296773;
    public static final int off = 2131296778;
    public static final int on = 2131296779;
    public static final int packed = 2131296792;
    /**
     * parent, parentPanel and parentRelative run 2131296808 to 2131296810; path then skips two
     * values to 2131296813.
     */
    public static final int parent = 2131296808;
    public static final int parentPanel = 2131296809;
    public static final int parentRelative = 2131296810;
    public static final int path = 2131296813;
    public static final int pathRelative = 2131296814;
    public static final int pb = 2131296815;
    public static final int percent = 2131296817;
    public static final int position = 2131296824;
    public static final int postLayout = 2131296825;
    public static final int progress_circular = 2131296828;
    public static final int progress_horizontal = 2131296829;
    public static final int radio = 2131296837;
    public static final int rectangles = 2131296843;
    public static final int reverseSawtooth = 2131296854;
    public static final int richEditor = 2131296856;
    public static final int right = 2131296857;
    public static final int right_icon = 2131296862;
    public static final int right_side = 2131296863;
    public static final int sawtooth = 2131296877;
    public static final int screen = 2131296882;
    public static final int scrollIndicatorDown = 2131296885;
    public static final int scrollIndicatorUp = 2131296886;
    public static final int scrollView = 2131296887;
    /**
     * The ten search_ entries form an unbroken run, 2131296893 to 2131296902.
     */
    public static final int search_badge = 2131296893;
    public static final int search_bar = 2131296894;
    public static final int search_button = 2131296895;
    public static final int search_close_btn = 2131296896;
    public static final int search_edit_frame = 2131296897;
    public static final int search_go_btn = 2131296898;
    public static final int search_mag_icon = 2131296899;
    public static final int search_plate = 2131296900;
    public static final int search_src_text = 2131296901;
    public static final int search_voice_btn = 2131296902;
    public static final int select_dialog_listview = 2131296906;
    public static final int shortcut = 2131296910;
    public static final int sin = 2131296916;
    /**
     * From spacer to startHorizontal the twelve values run unbroken, 2131296932 to 2131296943;
     * startVertical then skips two to 2131296946.
     */
    public static final int spacer = 2131296932;
    public static final int spline = 2131296933;
    public static final int split_action_bar = 2131296934;
    public static final int spread = 2131296935;
    public static final int spread_inside = 2131296936;
    public static final int square = 2131296937;
    public static final int src_atop = 2131296938;
    public static final int src_in = 2131296939;
    public static final int src_over = 2131296940;
    public static final int standard = 2131296941;
    public static final int start = 2131296942;
    public static final int startHorizontal = 2131296943;
    public static final int startVertical = 2131296946;
    public static final int staticLayout = 2131296955;
    public static final int staticPostLayout = 2131296956;
    public static final int stop = 2131296958;
    public static final int submenuarrow = 2131296961;
    public static final int submit_area = 2131296963;
    public static final int tabMode = 2131296971;
    /**
     * The eight tag_ entries are consecutive, 2131296975 to 2131296982.
     */
    public static final int tag_accessibility_actions = 2131296975;
    public static final int tag_accessibility_clickable_spans = 2131296976;
    public static final int tag_accessibility_heading = 2131296977;
    public static final int tag_accessibility_pane_title = 2131296978;
    public static final int tag_screen_reader_focusable = 2131296979;
    public static final int tag_transition_group = 2131296980;
    public static final int tag_unhandled_key_event_manager = 2131296981;
    public static final int tag_unhandled_key_listeners = 2131296982;
    /**
     * text jumps 20 values to 2131297002 after tag_unhandled_key_listeners.
     */
    public static final int text = 2131297002;
    public static final int text2 = 2131297003;
    public static final int textSpacerNoButtons = 2131297005;
    public static final int textSpacerNoTitle = 2131297006;
    /**
     * time is 2131297021; title, titleDividerNoCustom and title_template then run 2131297024 to
     * 2131297026.
     */
    public static final int time = 2131297021;
    public static final int title = 2131297024;
    public static final int titleDividerNoCustom = 2131297025;
    public static final int title_template = 2131297026;
    /**
     * tools, top and topPanel are 2131297044, 2131297045 and 2131297047, with 2131297046 skipped.
     */
    public static final int tools = 2131297044;
    public static final int top = 2131297045;
    public static final int topPanel = 2131297047;
    public static final int triangle = 2131297058;
    /**
     * tvDes and tvHtmlCode are adjacent, 2131297060 and 2131297061.
     */
    public static final int tvDes = 2131297060;
    public static final int tvHtmlCode = 2131297061;
    public static final int unchecked = 2131297073;
    public static final int uniform = 2131297074;
    public static final int up = 2131297076;
    /**
     * visible is 2131297100, and wrap and wrap_content end the class at 2131297108 and 2131297109,
     * its highest values.
     */
    public static final int visible = 2131297100;
    public static final int wrap = 2131297108;
    public static final int wrap_content = 2131297109;
}
