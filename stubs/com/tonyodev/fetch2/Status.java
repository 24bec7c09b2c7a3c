// Stands in for the Fetch2 download manager's Status (not served).
package com.tonyodev.fetch2;

public enum Status { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
