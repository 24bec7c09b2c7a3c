// Stands in for the Fetch2 download manager's DownloadBlock under its shortened name (th.c_2, not served):
// the stand-in downloads each file as one block.
package th;

public class c_2 {

    private final int downloadId;
    private final long downloadedBytes;
    private final long totalBytes;

    public c_2(int downloadId, long downloadedBytes, long totalBytes) {
        this.downloadId = downloadId;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
