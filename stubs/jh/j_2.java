// Stands in for the Fetch2 download manager's FetchListener under its shortened name (jh.j_2, not served).
// Each method is one of FetchListener's, named as the code overrides it.
package jh;

import java.util.List;

import th.c_2;

public interface j_2 {

    /** onStarted(download, downloadBlocks, totalBlocks) */
    void a(a_2 download, List downloadBlocks, int totalBlocks);

    /** onError(download, error, throwable) */
    void b(a_2 download, d_2 error, Throwable throwable);

    /** onDownloadBlockUpdated(download, downloadBlock, totalBlocks) */
    void c(a_2 download, c_2 downloadBlock, int totalBlocks);

    /** onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond) */
    void d(a_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /** onResumed */
    void e(a_2 download);

    /** onPaused */
    void f(a_2 download);

    /** onAdded */
    void g(a_2 download);

    /** onDeleted */
    void h(a_2 download);

    /** onQueued(download, waitingOnNetwork) */
    void i(a_2 download, boolean waitingOnNetwork);

    /** onCancelled */
    void j(a_2 download);

    /** onCompleted */
    void k(a_2 download);

    /** onRemoved */
    void l(a_2 download);

    /** onWaitingNetwork */
    void m(a_2 download);
}
