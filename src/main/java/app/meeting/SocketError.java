/*
 * Lists two socket-response failures, a timeout and a null response, with codes 12 and 13. Unlike
 * the sibling error enums, it carries no message.
 */
package app.meeting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SocketError {
  Get_Socket_Response_Timeout(12),
  Get_Socket_Response_Is_Null(13);

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int code;

  SocketError(int code) {
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
