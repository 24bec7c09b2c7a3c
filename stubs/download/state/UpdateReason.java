// Stands in for the Fetch2 download manager's reason for an update (not served), under the name DownloadCache
// uses; DownloadCache only hands it on.
package download.state;

public enum UpdateReason {
}
