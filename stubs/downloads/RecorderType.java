// Stands in for the Fetch2 download manager's Status where the code names it downloads.RecorderType
// (not served): the same states as jh.r_2.
package downloads;

public enum RecorderType { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
