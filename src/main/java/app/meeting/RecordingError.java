/*
 * Associates each recording failure with a code from 12 to 17 and a message. The cases are a
 * missing preset permission, failed start, pause, resume or stop, and no active recording. The
 * same numbers are also used by ErrorCode.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordingError {
  Record_Permission_Not_Given(12, "Record permission is not given on preset editor."),
  Recording_Start_Exception(13, "Failed to start recording"),
  Recording_Pause_Exception(14, "Failed to pause recording"),
  Recording_Resume_Exception(15, "Failed to resume recording"),
  Recording_Stop_Exception(16, "Failed to stop recording"),
  No_Active_Recording_Found(17, "There is no active recording is in progress");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int code;
  private final String message;

  RecordingError(int code, String message) {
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
