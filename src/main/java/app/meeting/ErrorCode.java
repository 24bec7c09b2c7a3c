/*
 * Maps each peer-control failure, such as pinning, muting or kicking, to a code from 12 to 19 and
 * a message. These codes overlap RecordingError's 12 to 17, so a bare number does not identify its
 * enum.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ErrorCode {
  Unpin_Peer(12, "Failed to unpin peer"),
  Pin_Peer(13, "Failed to pin peer"),
  Mute_Video(14, "Failed to mute video"),
  Mute_Audio(15, "Failed to mute audio"),
  Mute_All_Video(16, "Failed to mute all video"),
  Mute_All_Audio(17, "Failed to mute all audio"),
  Kick_All(18, "Failed to kill all"),
  Kick_Peer(19, "Failed to kick peer");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int code;
  private final String message;

  ErrorCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public final int getCode() {
    return code;
  }

  public final String getMessage() {
    return message;
  }
}
