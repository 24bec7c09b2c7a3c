// Stands in for the Fetch2 download manager's Status under its shortened name (jh.r_2, not served).
package jh;

public enum r_2 { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
