/*
 * Pairs each meeting-level failure with a fixed numeric code and a message, read through getCode
 * and getMessage. Codes are not contiguous: 1000 to 1007 with gaps, then 4000 for Unknown_Error.
 * An ordinal therefore cannot stand in for a code.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DyteErrorCode {
  Invalid_Auth_Token(1000, "Invalid auth token"),
  Meeting_Init_Failed(1002, "Failed to initialize meeting"),
  Invalid_Base_Url(1003, "Invalid base url"),
  Join_Room_Failed(1005, "Failed to join room"),
  Unauthorised_Participant(1006, "Unauthorised participant. Please check the auth-token."),
  Inactive_Meeting(1007, "Meeting is INACTIVE, cannot join."),
  Unknown_Error(4000, "Something went wrong");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int code;
  private final String message;

  DyteErrorCode(int code, String message) {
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
