// Stands in for Fetch2's Status under the name the application class uses; the constants are
// those of jh.r_2, the Fetch stand-in's Status.
package downloads;

public enum RecorderType { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }
