/*
 * Holds a table of named int identifiers in public static fields of an abstract class, with no
 * methods or checks. Callers read a field by name and pass the int on. Reading any field first
 * initializes the class, which assigns every field at once. None of the fields is final, so they
 * are not constant expressions: each read fetches the current value at run time, and none can
 * serve as a switch case label.
 */
package app.resources2;

/**
 * Being abstract, the class cannot be created with new; it works only as a namespace for its
 * static fields.
 */
public abstract class LayoutIds {
    /**
     * Values rise with the names in character order and no two are equal; for example
     * activity_audio_rooms at 2131558443 sorts before activity_channel_details at 2131558451.
     */
    public static int activity_audio_rooms = 2131558443;
    public static int activity_channel_details = 2131558451;
    public static int activity_images = 2131558486;
    public static int activity_mention_search = 2131558501;
    public static int activity_message = 2131558502;
    public static int activity_pinned_messages = 2131558517;
    public static int activity_resource_web_view = 2131558531;
    public static int activity_video = 2131558560;
    public static int dialog_all_reactions = 2131558663;
    public static int dialog_channel_member = 2131558664;
    public static int dialog_choose_attachment = 2131558665;
    public static int dialog_message_suggestions = 2131558675;
    public static int dialog_play_audio = 2131558676;
    public static int diamond_view = 2131558681;
    public static int fragment_block_user_bottom_sheet = 2131558732;
    public static int fragment_channels_list = 2131558734;
    public static int fragment_channels_onboarding = 2131558735;
    public static int fragment_community_drawer = 2131558738;
    public static int fragment_members = 2131558768;
    public static int fragment_mentions = 2131558769;
    /**
     * activity_message (2131558502), fragment_message (2131558770) and item_message (2131558871)
     * are separate entries; the shared suffix does not tie them together, so each must be read by
     * its full name.
     */
    public static int fragment_message = 2131558770;
    public static int fragment_message_actions = 2131558771;
    public static int fragment_message_delete_bottom_sheet = 2131558772;
    public static int fragment_recent_files = 2131558789;
    public static int fragment_report_and_block = 2131558791;
    public static int item_attachment = 2131558836;
    public static int item_audio_room_user = 2131558837;
    public static int item_channel = 2131558841;
    public static int item_channel_entity = 2131558842;
    public static int item_channel_member = 2131558843;
    public static int item_channels_onboarding_main = 2131558844;
    public static int item_channels_onboarding_message = 2131558845;
    public static int item_files = 2131558862;
    public static int item_image = 2131558863;
    public static int item_image_attachment_small = 2131558864;
    public static int item_loader = 2131558867;
    public static int item_mentions = 2131558870;
    public static int item_message = 2131558871;
    public static int item_message_file = 2131558872;
    public static int item_message_suggestions = 2131558873;
    public static int item_multi_channel = 2131558874;
    public static int item_pinned_message = 2131558875;
    public static int item_reaction_member = 2131558877;
    public static int item_reactions_flow = 2131558878;
    public static int item_recent_files = 2131558879;
    public static int item_recent_media = 2131558880;
    public static int item_recent_reactions = 2131558881;
    public static int item_reply_small = 2131558882;
    public static int item_report_and_block = 2131558883;
    public static int layout_empty_search_state = 2131558900;
    public static int layout_progress_light = 2131558906;
    public static int layout_shimmer = 2131558909;
    public static int layout_toolbar = 2131558912;
    /**
     * Every value in this table lies between 2131558443 and 2131559161. That band overlaps none of
     * the values in StringIds, StyleIds or ViewIds, so a number taken from here never equals one
     * from those tables.
     */
    public static int shimmer_placeholder = 2131559108;
    public static int un_search_and_mention_header = 2131559161;
}
