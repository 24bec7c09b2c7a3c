// Stands in for the Fetch2 download manager's group of downloads as its callers hold it (not served), under the
// name DownloadCache uses.
package download.model;

public interface DownloadReference {
}
