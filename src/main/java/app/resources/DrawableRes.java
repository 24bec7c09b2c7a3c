/*
 * Names drawable resources by int identifiers in public static fields. They are declared in name
 * order, with values rising alongside from 2131230915 to 2131232822, so no two fields share a
 * value. The abstract class holds only these fields, and because none is final, any caller can
 * reassign one.
 */
package app.resources;

public abstract class DrawableRes {
  public static int auto_layout = 2131230915;

  public static int bg_chat_options = 2131230939;

  public static int bg_empty_chat = 2131230957;

  public static int bg_initials = 2131230967;

  public static int bg_leave_button = 2131230968;

  public static int bg_rounded_bottomsheet = 2131230992;

  public static int bg_rounded_corner_4 = 2131230994;

  public static int bg_video = 2131231016;

  public static int edittext_background = 2131231156;

  /**
   * exit_full_screen (2131231231) and fullscreen (2131231562) pair up by name but not by value, so
   * code switching between them must name each field rather than compute one from the other.
   */
  public static int exit_full_screen = 2131231231;

  public static int fullscreen = 2131231562;

  public static int ic_baseline_close_24 = 2131231721;

  public static int ic_baseline_fiber_manual_record_24 = 2131231722;

  public static int ic_baseline_navigate_before_24 = 2131231723;

  public static int ic_baseline_navigate_next_24 = 2131231724;

  public static int ic_baseline_videocam_24 = 2131231725;

  public static int ic_baseline_videocam_off_24 = 2131231726;

  /**
   * ic_camera_off_24 (2131231770) and ic_camera_on_24 (2131231771) sit one apart. The videocam and
   * video icons carry their own unrelated values, so each on/off pair must be picked explicitly.
   */
  public static int ic_camera_off_24 = 2131231770;

  public static int ic_camera_on_24 = 2131231771;

  public static int ic_cameraswitch = 2131231772;

  public static int ic_chat = 2131231814;

  public static int ic_chat_option_attachment_24 = 2131231824;

  public static int ic_chat_option_image_24 = 2131231825;

  public static int ic_chat_options_24 = 2131231826;

  public static int ic_chat_send_24 = 2131231827;

  public static int ic_check = 2131231831;

  public static int ic_close_24 = 2131231849;

  public static int ic_cross_24 = 2131231891;

  public static int ic_download_24 = 2131231931;

  public static int ic_dyte_logo_dark = 2131231954;

  public static int ic_join_stage_24 = 2131232074;

  public static int ic_joinstage = 2131232075;

  public static int ic_kick = 2131232081;

  public static int ic_leave_call_24 = 2131232091;

  public static int ic_leave_stage_24 = 2131232093;

  public static int ic_mic = 2131232152;

  /**
   * ic_mic_off is 2131232154 and ic_mic_off_24 is 2131232155. The names differ only by a suffix,
   * so picking the wrong one still compiles and yields a different drawable.
   */
  public static int ic_mic_off = 2131232154;

  public static int ic_mic_off_24 = 2131232155;

  public static int ic_mic_on_24 = 2131232156;

  public static int ic_minus_24 = 2131232160;

  public static int ic_more = 2131232166;

  public static int ic_mute_all = 2131232184;

  public static int ic_participant = 2131232257;

  public static int ic_pin = 2131232282;

  public static int ic_plugin_24 = 2131232303;

  public static int ic_plugins = 2131232304;

  public static int ic_poll = 2131232305;

  public static int ic_record = 2131232365;

  public static int ic_screen_share = 2131232402;

  public static int ic_search = 2131232403;

  /**
   * ic_setting (2131232417) and ic_settings (2131232418) differ by one letter and by one in value;
   * each is its own identifier, not an alias of the other.
   */
  public static int ic_setting = 2131232417;

  public static int ic_settings = 2131232418;

  public static int ic_sync = 2131232451;

  public static int ic_sync_off = 2131232452;

  public static int ic_unpin = 2131232492;

  public static int ic_video = 2131232507;

  public static int ic_video_off = 2131232509;

  public static int ic_viewer = 2131232516;

  public static int ic_warning = 2131232535;

  public static int livestream = 2131232602;

  public static int livestream_live = 2131232603;

  public static int red_dot = 2131232753;

  /**
   * screenshare (2131232792) has no numeric tie to ic_screen_share (2131232402). stop_screenshare
   * (2131232822) follows it only through name order.
   */
  public static int screenshare = 2131232792;

  public static int stop_screenshare = 2131232822;
}
