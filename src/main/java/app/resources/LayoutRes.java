/*
 * Holds layout resource identifiers as public static int fields, with values rising in name order
 * from 2131558472 to 2131559185. Some names repeat names in the view id class but carry different
 * numbers there, so code inflating a layout and code finding a view inside it must each read from
 * the matching class. The fields are not final, so each access reads the current value.
 */
package app.resources;

public abstract class LayoutRes {
  public static int activity_dyte_image_viewer = 2131558472;

  public static int activity_meeting_room = 2131558500;

  /**
   * bottom_sheet_chat is 2131558596 here against 2131362305 for the view id of the same name;
   * bottom_sheet_polls is 2131558600 here against 2131362306.
   */
  public static int bottom_sheet_chat = 2131558596;

  public static int bottom_sheet_create_poll = 2131558598;

  public static int bottom_sheet_plugins = 2131558599;

  public static int bottom_sheet_polls = 2131558600;

  public static int dialog_dyte_join_webinar_stage_confirmation = 2131558667;

  public static int dialog_leave_call = 2131558669;

  public static int dyte_device_selector = 2131558694;

  public static int dyte_spinner_item = 2131558695;

  /**
   * The six fragment ids starting here run 2131558747 to 2131558752 without a gap.
   * fragment_settings at 2131558796 is a separate layout from the settings entry in that run.
   */
  public static int fragment_dyte_chat = 2131558747;

  public static int fragment_dyte_group_call = 2131558748;

  public static int fragment_dyte_livestream = 2131558749;

  public static int fragment_dyte_polls = 2131558750;

  public static int fragment_dyte_settings = 2131558751;

  public static int fragment_dyte_webinar = 2131558752;

  public static int fragment_participant_host_controls = 2131558777;

  public static int fragment_participant_list = 2131558778;

  public static int fragment_participantselector_list = 2131558779;

  public static int fragment_settings = 2131558796;

  public static int fragment_setup = 2131558797;

  public static int full_screen_error = 2131558811;

  public static int full_screen_loader = 2131558812;

  public static int grid_paginator = 2131558816;

  public static int item_create_poll_option = 2131558850;

  /**
   * The list_ ids run from 2131558920 to 2131558929 and skip only 2131558924, so ten values hold
   * nine layouts.
   */
  public static int list_everyone_item = 2131558920;

  public static int list_item_chat_file_message = 2131558921;

  public static int list_item_chat_image_message = 2131558922;

  public static int list_item_chat_text_message = 2131558923;

  public static int list_item_plugin = 2131558925;

  public static int list_item_poll = 2131558926;

  public static int list_item_poll_option = 2131558927;

  /**
   * list_participant_item (2131558928) and participant_item (2131559033) are different layouts, as
   * are list_participant_search_box (2131558929) and participant_search_box (2131559035).
   */
  public static int list_participant_item = 2131558928;

  public static int list_participant_search_box = 2131558929;

  public static int livestream_indicator = 2131558934;

  public static int livestream_viewer = 2131558935;

  public static int meeting_option = 2131558957;

  /**
   * The four participant_ layouts hold 2131559033 to 2131559036 in a row.
   * plank_participant_accept_all follows at 2131559043.
   */
  public static int participant_item = 2131559033;

  public static int participant_lable_item = 2131559034;

  public static int participant_search_box = 2131559035;

  public static int participant_waitlisted_item = 2131559036;

  public static int plank_participant_accept_all = 2131559043;

  /**
   * The ten ids starting here run 2131559168 to 2131559177, and view_grid_2 takes 2131559178.
   * view_render_tag then jumps to 2131559181, and the last, view_video_peer, to 2131559185.
   */
  public static int view_dyte_avatar = 2131559168;

  public static int view_dyte_controlbar_button = 2131559169;

  public static int view_dyte_livestream_controlbar = 2131559170;

  public static int view_dyte_livestream_header = 2131559171;

  public static int view_dyte_meeting_controlbar = 2131559172;

  public static int view_dyte_meeting_header = 2131559173;

  public static int view_dyte_nametag = 2131559174;

  public static int view_dyte_participant_tile = 2131559175;

  public static int view_dyte_recording_indicator = 2131559176;

  public static int view_dyte_webinar_controlbar = 2131559177;

  public static int view_grid_2 = 2131559178;

  public static int view_render_tag = 2131559181;

  public static int view_screen_header = 2131559182;

  public static int view_video_peer = 2131559185;
}
