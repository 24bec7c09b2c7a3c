// Stands in for the Fetch2 download manager's Error (not served).
package com.tonyodev.fetch2;

public enum Error { NONE, UNKNOWN, REQUEST_WITH_FILE_PATH_ALREADY_EXIST, HTTP_NOT_FOUND, CONNECTION_TIMED_OUT, UNKNOWN_HOST, WRITE_PERMISSION_DENIED, FETCH_INSTANCE_IS_CLOSED }
