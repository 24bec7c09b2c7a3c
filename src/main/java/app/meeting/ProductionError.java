/*
 * Gives each reason why audio or video production is refused a code from 2000 to 2005 and a
 * message. Even codes are audio and odd codes are video, in three pairs: the meeting lacks
 * support, the user is not allowed, or the platform permission is missing.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProductionError {
  Audio_Prod_Not_Supported(2000, "Current meeting does not support audio production"),
  Video_Prod_Not_Supported(2001, "Current meeting does not support video production"),
  Audio_Not_Allowed(2002, "User not allowed to produce audio"),
  Video_Not_Allowed(2003, "User not allowed to produce video"),
  Audio_Not_Permitted(2004, "User does not have platform permission produce audio"),
  Video_Not_Permitted(2005, "User does not have platform permission produce video");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int code;
  private final String message;

  ProductionError(int code, String message) {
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
