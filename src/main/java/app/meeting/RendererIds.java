/*
 * Holds one public, non-final static int value, video_renderer, as an identifier.
 */
package app.meeting;

public abstract class RendererIds {
  public static int video_renderer = 2131369653;
}
