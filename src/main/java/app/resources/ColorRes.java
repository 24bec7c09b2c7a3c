/*
 * Maps color names to int resource identifiers held in public static fields that callers read when
 * they need a color. None is final, so any class can reassign one, and every later read anywhere
 * sees the new value.
 */
package app.resources;

public abstract class ColorRes {
  public static int black = 2131099693;

  public static int colorAccent = 2131099726;

  public static int colorPrimary = 2131099775;

  public static int colorPrimary50 = 2131099782;

  public static int colorPrimaryDark = 2131099790;

  public static int defaultBgColor = 2131099865;

  public static int defaultSeparator = 2131099866;

  public static int dyte_blue = 2131099931;

  public static int dyte_white = 2131099932;

  public static int ic_launcher_background = 2131099967;

  public static int purple_500 = 2131100547;

  public static int purple_700 = 2131100548;

  public static int teal_200 = 2131100603;

  public static int teal_700 = 2131100604;

  public static int white = 2131100634;
}
