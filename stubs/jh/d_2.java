// Stands in for the Fetch2 download manager's Error under its shortened name (jh.d_2, not served).
package jh;

public enum d_2 { NONE, UNKNOWN, REQUEST_WITH_FILE_PATH_ALREADY_EXIST, HTTP_NOT_FOUND, CONNECTION_TIMED_OUT, UNKNOWN_HOST, WRITE_PERMISSION_DENIED, FETCH_INSTANCE_IS_CLOSED }
