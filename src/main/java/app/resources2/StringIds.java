/*
 * Holds named int identifiers as mutable public static fields of an abstract class, in the same
 * pattern as the other tables in this package. Values climb with the names in character order. The
 * underscore-led _3_pinned, at 2131951629, comes first because '_' sorts before lowercase letters.
 */
package app.resources2;

/**
 * No constructor is declared, so only the implicit one exists, and because the class is abstract
 * it cannot be instantiated directly.
 */
public abstract class StringIds {
    public static int _3_pinned = 2131951629;
    public static int admin_only_message_label = 2131951690;
    public static int all_members_from_the_channel_will_show_up_here = 2131951701;
    public static int all_your_bookmarks_will_show_up_here = 2131951706;
    public static int all_your_mentions_will_show_up_here = 2131951707;
    public static int app_name = 2131951733;
    public static int audience = 2131951771;
    public static int audio_room = 2131951773;
    public static int back = 2131951782;
    public static int block_user = 2131951802;
    /**
     * block_user, block_user_ and block_user_message are three distinct fields with the
     * consecutive values 2131951802, 2131951803 and 2131951804. A trailing underscore alone
     * selects a different entry, so names must match exactly.
     */
    public static int block_user_ = 2131951803;
    public static int block_user_message = 2131951804;
    public static int blocked_accounts = 2131951805;
    public static int blocked_success = 2131951806;
    public static int bookmark = 2131951809;
    public static int bookmarks_tag = 2131951819;
    public static int channel_details = 2131951864;
    public static int choose_from_library = 2131951887;
    public static int comment_hidden_msg = 2131951936;
    public static int community = 2131951961;
    public static int copy_link_to_message = 2131951991;
    public static int copy_text = 2131951992;
    public static int delete = 2131952800;
    public static int delete_message = 2131952809;
    public static int delete_msg_confirmation = 2131952810;
    public static int disabled = 2131952824;
    public static int dot = 2131952850;
    public static int enter_message_here = 2131952955;
    public static int filter_by = 2131953084;
    public static int jump_to_latest = 2131953204;
    public static int mark_as_unread = 2131953354;
    public static int mention_someone_specific_by_typing_the_symbol = 2131953397;
    public static int mention_tag = 2131953398;
    public static int mentions_tag = 2131953399;
    public static int new_tag = 2131953500;
    /**
     * nine_plus_unread and nine_plus_unread_pill are separate entries at 2131953509 and
     * 2131953510, so one cannot stand in for the other by value.
     */
    public static int nine_plus_unread = 2131953509;
    public static int nine_plus_unread_pill = 2131953510;
    public static int nothing_here_yet = 2131953557;
    public static int on_stage = 2131953569;
    public static int only_admins_can_send_messages_here = 2131953573;
    public static int pin_icon = 2131953670;
    public static int post_hidden_msg = 2131953702;
    public static int recent_photos_amp_videos = 2131953789;
    public static int remove_bookmark = 2131953828;
    public static int replies_disabled = 2131953838;
    public static int reply_in_thread = 2131953840;
    public static int report_an_issue = 2131953845;
    public static int report_member = 2131953850;
    public static int report_message = 2131953852;
    public static int search = 2131953907;
    public static int see_reactions = 2131953921;
    public static int take_photo = 2131954037;
    public static int un_block_user_ = 2131954100;
    public static int unblock = 2131954104;
    public static int unblock_them = 2131954105;
    public static int unblock_user_message = 2131954106;
    public static int unblocked_success = 2131954107;
    public static int view_in_channel = 2131954179;
    public static int we_re_sorry_that_you_are_facing_issues_please_help_us_understand_what_the_problem_is = 2131954210;
    public static int yes_block_them = 2131954245;
    public static int yes_unblock_them = 2131954247;
    /**
     * The last and largest value here, 2131954259, sits below the smallest StyleIds value,
     * 2132017465, so the two bands never collide.
     */
    public static int your_place_to_have_conversation_and_share_updates = 2131954259;
}
