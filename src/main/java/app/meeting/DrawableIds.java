/*
 * Holds two public, non-final static int values under drawable-style names.
 */
package app.meeting;

public abstract class DrawableIds {
  public static int bg_video_view = 2131231018;
  public static int ic_baseline_videocam_24 = 2131231725;
}
