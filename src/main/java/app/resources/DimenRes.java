/*
 * Holds dimension resource identifiers as public static int fields whose values rise in
 * declaration order. The fields are not final, so they are read at run time rather than folded
 * into callers as constants.
 */
package app.resources;

public abstract class DimenRes {
  public static int dyte_dimen_10dp = 2131165406;

  public static int dyte_dimen_8dp = 2131165407;

  public static int dyte_nametag_horizontal_margin_in_participanttile = 2131165408;

  public static int dyte_nametag_vertical_margin_in_participanttile = 2131165409;

  public static int dyte_size_controlbar_button_icon = 2131165410;

  public static int dyte_vertical_spacing_16 = 2131165411;

  public static int dyte_vertical_spacing_chat = 2131165412;

  public static int dyte_vertical_spacing_polls = 2131165413;

  /**
   * The value jumps from 2131165413 above to 2131165774 here, so neighbouring fields are not
   * always one apart and no id can be derived from another by adding an offset.
   */
  public static int margin_horizontal_dytegrid_empty_stage_message = 2131165774;

  public static int margin_horizontal_dytegrid_empty_stage_title = 2131165775;

  public static int padding_horizontal_dytejoinwebinarstageconfirmationdialog = 2131166031;

  public static int padding_vertical_dytejoinwebinarstageconfirmationdialog = 2131166032;
}
