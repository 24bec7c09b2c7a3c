/*
 * Holds one public, non-final static int identifier, view_video.
 */
package app.meeting;

public abstract class VideoIds {
  public static int view_video = 2131559184;
}
