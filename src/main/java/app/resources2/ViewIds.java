/*
 * Holds the largest of the package's identifier tables: named int values in public static,
 * non-final fields of an abstract class, with no behaviour of its own. Callers read a field and
 * use the int as an identifier, so correctness rests on each name mapping to its own value. Every
 * value here is distinct, and the values rise strictly in the character order of the names. The
 * whole table is assigned when the class is initialized on the first field read. Any code may
 * reassign a field, and every later reader then sees the new value.
 */
package app.resources2;

/**
 * Declared abstract and holding nothing but fields, so it serves only as a namespace for these
 * static values.
 */
public abstract class ViewIds {

    /**
     * Values start here at 2131361969 and end at 2131369791 with welcome_message_3. That band sits
     * below the LayoutIds band, which begins at 2131558443, so values from the two tables never
     * match.
     */
    public static int add_audio = 2131361969;
    public static int add_video = 2131361986;
    public static int audio_linear_progress_bar = 2131362179;
    public static int audio_seekbar = 2131362180;
    public static int black_view = 2131362253;
    public static int btn_delete = 2131362766;
    public static int btn_jumpToEnd = 2131362778;
    public static int btn_notification = 2131362800;
    public static int btn_submit = 2131362824;
    public static int btn_upload = 2131362830;
    public static int card_add = 2131362908;
    public static int card_audio = 2131362910;
    public static int card_channel_here = 2131362912;
    public static int card_edt = 2131362919;
    public static int card_image = 2131362921;
    public static int card_image_attachments = 2131362922;
    public static int card_join_now = 2131362924;
    public static int card_link = 2131362925;
    /**
     * card_member_1 and card_member_2 hold the adjacent values 2131362927 and 2131362928. Numbered
     * siblings like these, and iv_member_1, iv_member_2, txt_initials_member_1 and
     * txt_initials_member_2 further down, are separate fields rather than an array, so code that
     * picks one by number must name it explicitly.
     */
    public static int card_member_1 = 2131362927;
    public static int card_member_2 = 2131362928;
    public static int card_members = 2131362929;
    public static int card_mic = 2131362930;
    public static int card_more_suggestions = 2131362932;
    public static int card_other_attachments = 2131362933;
    public static int card_reaction = 2131362936;
    public static int card_user = 2131362939;
    public static int card_user_pic = 2131362940;
    public static int card_video = 2131362941;
    public static int cbReportBlock = 2131362975;
    public static int cl_main = 2131363268;
    public static int composeConstraintLayout = 2131363368;
    public static int composeTextBelowSearchBar = 2131363369;
    public static int container_search_metions = 2131363437;
    public static int creator_badge = 2131363521;
    public static int cvDropDown = 2131363544;
    public static int cvDropDownDescription = 2131363545;
    /**
     * divider and pin_divider_top are distinct entries, 2131363672 and 2131366685, so reassigning
     * one leaves lookups through the other unchanged.
     */
    public static int divider = 2131363672;
    /**
     * dp_progress1 through dp_progress4 take the consecutive values 2131363722 to 2131363725, and
     * dp_title follows at 2131363726. Adding 1 to dp_progress1 gives dp_progress2 with the values
     * as listed, but the fields are mutable, so read each one by name rather than by arithmetic.
     */
    public static int dp_progress1 = 2131363722;
    public static int dp_progress2 = 2131363723;
    public static int dp_progress3 = 2131363724;
    public static int dp_progress4 = 2131363725;
    public static int dp_title = 2131363726;
    public static int drawer_layout = 2131363741;
    public static int edt_chat = 2131363916;
    public static int emoji_text = 2131363961;
    public static int empty_search_state = 2131363980;
    public static int et_search = 2131364029;
    /**
     * flow_files (2131364203) and flow_reactions (2131364204) are adjacent. Neither field is
     * final, so a reassignment at run time could make them equal.
     */
    public static int flow_files = 2131364203;
    public static int flow_reactions = 2131364204;
    public static int frame_channels_onboarding = 2131364242;
    public static int frame_container = 2131364243;
    public static int frame_drawer = 2131364246;
    public static int frame_image = 2131364247;
    public static int frame_mentions = 2131364250;
    public static int frame_parent_message = 2131364252;
    public static int frame_unread = 2131364256;
    public static int headphone_anim = 2131364392;
    /**
     * The ib_ entries run in name order from ib_add_reaction at 2131364431 to ib_send at
     * 2131364463. The table's sorted order is a property of the listed values only; nothing in the
     * code checks it.
     */
    public static int ib_add_reaction = 2131364431;
    public static int ib_attach = 2131364434;
    public static int ib_audio_room = 2131364435;
    public static int ib_back = 2131364436;
    public static int ib_chat = 2131364438;
    public static int ib_close = 2131364441;
    public static int ib_close_drawer = 2131364442;
    public static int ib_end_room = 2131364447;
    public static int ib_exit = 2131364448;
    public static int ib_info = 2131364450;
    public static int ib_menu = 2131364453;
    public static int ib_mic = 2131364454;
    public static int ib_next = 2131364455;
    public static int ib_play_pause = 2131364458;
    public static int ib_prev = 2131364459;
    public static int ib_record = 2131364461;
    public static int ib_search = 2131364462;
    public static int ib_send = 2131364463;
    /**
     * ic_close_btn (2131364480), ib_close (2131364441) and iv_close (2131365027) are three
     * separate ids despite their similar names, so code must read the exact field it means.
     */
    public static int ic_close_btn = 2131364480;
    public static int ic_icon_top = 2131364484;
    public static int ic_unread = 2131364488;
    public static int icon_pin = 2131364503;
    public static int iv_arrow = 2131365017;
    public static int iv_chat_image = 2131365025;
    public static int iv_close = 2131365027;
    public static int iv_file_icon = 2131365042;
    public static int iv_icon = 2131365045;
    public static int iv_image = 2131365046;
    public static int iv_link_cover = 2131365053;
    public static int iv_member_1 = 2131365055;
    public static int iv_member_2 = 2131365056;
    public static int iv_mic = 2131365057;
    public static int iv_select_unselect = 2131365071;
    public static int iv_site_icon = 2131365073;
    public static int iv_thumbnail = 2131365075;
    public static int iv_user = 2131365079;
    public static int linear_progress_bar = 2131365257;
    /**
     * Character order explains this placement: llRoot (2131365336) comes before ll_add_file
     * (2131365351) because 'R' sorts before '_'. ll_root is a different entry at 2131365431.
     */
    public static int llRoot = 2131365336;
    public static int ll_add_file = 2131365351;
    public static int ll_bookmark_view = 2131365361;
    public static int ll_bottom = 2131365362;
    public static int ll_choose_from_lib = 2131365371;
    /**
     * ll_empty_state, ll_empty_state_bookmarks and ll_empty_state_mentions hold the consecutive
     * values 2131365384 to 2131365386. Each name that merely extends another is still a separate
     * field.
     */
    public static int ll_empty_state = 2131365384;
    public static int ll_empty_state_bookmarks = 2131365385;
    public static int ll_empty_state_mentions = 2131365386;
    public static int ll_header = 2131365389;
    public static int ll_main = 2131365397;
    public static int ll_mention_view = 2131365400;
    public static int ll_message = 2131365401;
    public static int ll_parent_message = 2131365413;
    public static int ll_reply_in_thread = 2131365428;
    public static int ll_root = 2131365431;
    public static int ll_send = 2131365432;
    public static int ll_send_inner = 2131365433;
    public static int ll_send_message = 2131365434;
    public static int ll_take_photo = 2131365444;
    public static int ll_top = 2131365447;
    public static int ll_user = 2131365449;
    public static int ll_welcome = 2131365451;
    public static int ll_welcome_message = 2131365452;
    public static int lottie_recording = 2131365479;
    public static int mic_anim = 2131365621;
    public static int nav_view = 2131365736;
    public static int new_messages = 2131365778;
    public static int normal_header = 2131365827;
    public static int pin_divider_top = 2131366685;
    public static int pinned_messages_count_tile = 2131366687;
    public static int pinned_text = 2131366688;
    /**
     * progress (2131366838), progress_bar (2131366855), linear_progress_bar (2131365257) and
     * audio_linear_progress_bar (2131362179) are four distinct values, so a name that only
     * contains progress does not identify one entry.
     */
    public static int progress = 2131366838;
    public static int progress_bar = 2131366855;
    public static int reload_progress_layout = 2131367050;
    public static int rl_audio_recording = 2131367158;
    public static int rl_channel = 2131367161;
    public static int rl_header = 2131367166;
    public static int rl_inner = 2131367167;
    public static int rl_main = 2131367169;
    public static int rl_message = 2131367170;
    public static int rl_no_permission = 2131367171;
    public static int rl_top = 2131367176;
    public static int root_layout = 2131367192;
    /**
     * The rv_ entries span 2131367220 to 2131367251 in name order; rv_replies and rv_replies_small
     * are consecutive at 2131367245 and 2131367246.
     */
    public static int rv_attachments = 2131367220;
    public static int rv_audience = 2131367221;
    public static int rv_channels = 2131367223;
    public static int rv_entities = 2131367226;
    public static int rv_files = 2131367228;
    public static int rv_image_attachments = 2131367230;
    public static int rv_members = 2131367232;
    public static int rv_message_suggestions = 2131367233;
    public static int rv_messages = 2131367234;
    public static int rv_onboarding = 2131367235;
    public static int rv_pinned_messages = 2131367238;
    public static int rv_recent_files = 2131367242;
    public static int rv_recent_media = 2131367243;
    public static int rv_recent_reacitons = 2131367244;
    public static int rv_replies = 2131367245;
    public static int rv_replies_small = 2131367246;
    public static int rv_report_block = 2131367247;
    public static int rv_stage = 2131367251;
    public static int scroll_message_suggestions = 2131367365;
    public static int scroll_replies = 2131367366;
    public static int search_header = 2131367396;
    public static int search_layout = 2131367398;
    public static int search_progress = 2131367401;
    public static int shimmer_layout = 2131367546;
    public static int shimmer_view_container = 2131367548;
    public static int switch_notifications = 2131367875;
    public static int tab_layout = 2131367903;
    public static int tool_bar = 2131368114;
    /**
     * tvHeading (2131368278) and tvMsg (2131368296) come before tv_bookmark (2131368413) because
     * uppercase letters sort before '_' by character code.
     */
    public static int tvHeading = 2131368278;
    public static int tvMsg = 2131368296;
    public static int tv_bookmark = 2131368413;
    public static int tv_bookmark_count = 2131368414;
    public static int tv_mention = 2131368469;
    public static int tv_mention_count = 2131368470;
    public static int tv_mention_title = 2131368471;
    public static int tv_read_message = 2131368501;
    /**
     * tv_welcome_message_1 to tv_welcome_message_3 (2131368549 to 2131368551) and
     * welcome_message_1 to welcome_message_3 at the end (2131369789 to 2131369791) are six
     * separate fields. Dropping the tv_ prefix selects a different value.
     */
    public static int tv_welcome_message_1 = 2131368549;
    public static int tv_welcome_message_2 = 2131368550;
    public static int tv_welcome_message_3 = 2131368551;
    public static int tv_welcome_title = 2131368552;
    public static int txt_action = 2131369252;
    public static int txt_audience = 2131369264;
    public static int txt_audio_duration = 2131369265;
    public static int txt_block_user = 2131369270;
    public static int txt_bookmark = 2131369273;
    public static int txt_channel = 2131369285;
    public static int txt_channel_description = 2131369286;
    public static int txt_channel_emoji = 2131369287;
    public static int txt_channel_title = 2131369288;
    public static int txt_copy_link_to_msg = 2131369301;
    public static int txt_copy_text = 2131369302;
    public static int txt_count = 2131369303;
    public static int txt_course_name = 2131369309;
    public static int txt_created_at = 2131369316;
    public static int txt_date_header = 2131369327;
    public static int txt_description = 2131369333;
    /**
     * txt_disable_replies, txt_disable_replies2, txt_disable_replies_dot and txt_disabled_label
     * run consecutively from 2131369335 to 2131369338. Because '2' sorts before '_',
     * txt_disable_replies2 comes ahead of txt_disable_replies_dot.
     */
    public static int txt_disable_replies = 2131369335;
    public static int txt_disable_replies2 = 2131369336;
    public static int txt_disable_replies_dot = 2131369337;
    public static int txt_disabled_label = 2131369338;
    public static int txt_duration = 2131369342;
    public static int txt_email = 2131369345;
    public static int txt_emoji = 2131369346;
    public static int txt_entity = 2131369347;
    public static int txt_file_name = 2131369353;
    public static int txt_file_size = 2131369354;
    public static int txt_initials = 2131369369;
    public static int txt_initials_member_1 = 2131369370;
    public static int txt_initials_member_2 = 2131369371;
    public static int txt_join_date = 2131369378;
    public static int txt_mark_unread = 2131369399;
    public static int txt_member_count = 2131369400;
    public static int txt_message = 2131369403;
    public static int txt_message_suggestion = 2131369404;
    public static int txt_more = 2131369413;
    public static int txt_msg_delete = 2131369415;
    public static int txt_muted = 2131369416;
    public static int txt_name = 2131369418;
    public static int txt_no_reply_permission = 2131369424;
    public static int txt_participant_count = 2131369433;
    public static int txt_pin = 2131369437;
    public static int txt_reaction = 2131369453;
    public static int txt_reactions_count = 2131369454;
    public static int txt_recent_title = 2131369457;
    public static int txt_replies = 2131369465;
    public static int txt_replies_count = 2131369466;
    public static int txt_reply_in_thread = 2131369467;
    public static int txt_report_message = 2131369468;
    public static int txt_report_user = 2131369469;
    public static int txt_see_reactions = 2131369470;
    public static int txt_site_description = 2131369477;
    public static int txt_site_name = 2131369478;
    public static int txt_site_title = 2131369479;
    public static int txt_stage = 2131369484;
    /**
     * txt_sub_text, txt_sub_title, txt_subtext and txt_subtitle are four consecutive values,
     * 2131369485 to 2131369488, with the underscore forms sorting first. Confusing them silently
     * selects a neighbouring id instead of failing.
     */
    public static int txt_sub_text = 2131369485;
    public static int txt_sub_title = 2131369486;
    public static int txt_subtext = 2131369487;
    public static int txt_subtitle = 2131369488;
    public static int txt_time = 2131369499;
    public static int txt_title = 2131369501;
    public static int txt_title_parent_message = 2131369505;
    public static int txt_title_pip = 2131369507;
    public static int txt_unblock = 2131369515;
    public static int txt_unread_count = 2131369516;
    public static int txt_unread_view = 2131369517;
    public static int txt_video_duration = 2131369520;
    public static int txt_view_in_channel = 2131369521;
    public static int un_read_message = 2131369535;
    public static int un_read_message_layout = 2131369536;
    public static int un_read_pill_close = 2131369537;
    /**
     * videoView (2131369641) comes before viewPagerMain (2131369688) because 'd' sorts before 'e'.
     * view_black (2131369703) is a different entry from black_view (2131362253) near the top.
     */
    public static int videoView = 2131369641;
    public static int viewPagerMain = 2131369688;
    public static int view_black = 2131369703;
    public static int view_mention = 2131369711;
    public static int view_pager = 2131369718;
    public static int webview = 2131369782;
    public static int welcome_message_1 = 2131369789;
    public static int welcome_message_2 = 2131369790;
    /**
     * welcome_message_3 closes the table with its largest value, 2131369791. Every value read from
     * this class is positive and fits in an int, with 2147483647 - 2131369791 = 16113856 to spare.
     */
    public static int welcome_message_3 = 2131369791;
}
