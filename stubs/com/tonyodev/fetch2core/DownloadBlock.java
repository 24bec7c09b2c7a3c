// Stands in for the Fetch2 download manager's DownloadBlock (not served): the stand-in downloads each file
// as one block.
package com.tonyodev.fetch2core;

public class DownloadBlock {

    private final int downloadId;
    private final long downloadedBytes;
    private final long totalBytes;

    public DownloadBlock(int downloadId, long downloadedBytes, long totalBytes) {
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
