package app.meeting;

import mo.a_2;
import mo.b_2;

/**
 * Carries a code but no message; codes 12 and 13 also occur in ErrorCode.
 */
public enum SocketError {
  Get_Socket_Response_Timeout(12),
  Get_Socket_Response_Is_Null(13);

  private static final a_2 entries = b_2.a(values());
  private final int code;

  SocketError(int code) {
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
