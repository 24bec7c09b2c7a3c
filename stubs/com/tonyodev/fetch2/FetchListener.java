// Stands in for the Fetch2 download manager's FetchListener (not served).
package com.tonyodev.fetch2;

import java.util.List;

import com.tonyodev.fetch2core.DownloadBlock;

public interface FetchListener {

    /**
     * downloadBlocks is a raw List in this stub, whereas Fetch2 types it as a list of
     * DownloadBlock.
     */
    void onStarted(Download download, List downloadBlocks, int totalBlocks);

    void onError(Download download, Error error, Throwable throwable);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onResumed(Download download);

    void onPaused(Download download);

    void onAdded(Download download);

    void onDeleted(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onCancelled(Download download);

    void onCompleted(Download download);

    void onRemoved(Download download);

    void onWaitingNetwork(Download download);
}
