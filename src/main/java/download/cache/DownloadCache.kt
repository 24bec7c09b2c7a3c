/*
 * Caches download handles by id under a single lock. Handles are held through weak references, so
 * the garbage collector can reclaim a handle once no caller keeps it. A handle is created on first
 * request and filled from the provider, and later updates reach only handles that are still alive.
 */
package download.cache

import com.tonyodev.fetch2.Download
import download.handle.DownloadHandle
import download.model.DownloadReference
import download.state.UpdateReason
import java.lang.ref.WeakReference

internal class DownloadCache(
    private val namespace: String,
    private val downloadProvider: DownloadProvider,
) {

    // downloads are held weakly; pruneCleared drops entries whose download was collected
    private val downloadsById = LinkedHashMap<Int, WeakReference<DownloadHandle>>()
    private val lock = Any()

    fun pruneCleared() {
        synchronized(lock) { downloadsById.entries.removeAll { it.value.get() == null } }
    }

    fun clear() = synchronized(lock) { downloadsById.clear() }

    /**
     * An entry whose handle was collected counts as missing and is replaced; a new handle is first
     * filled from getDownloadInfo with no Download object.
     */
    fun getOrCreateDownload(downloadId: Int, reason: UpdateReason): DownloadHandle = synchronized(lock) {
        var download = downloadsById[downloadId]?.get()
        if (download == null) {
            download = DownloadHandle(downloadId, namespace)
            download.update(downloadProvider.getDownloadInfo(downloadId), null, reason)
            downloadsById[downloadId] = WeakReference(download)
        }
        return@synchronized download
    }

    fun attachDownload(
        downloadId: Int,
        download: Download,
        reason: UpdateReason
    ): DownloadReference = synchronized(lock) {
        // The lock is reentrant for the thread that already holds it, so this nested call does not
        // deadlock; a new handle gets two updates, first from getDownloadInfo and then from this
        // Download.
        val handle = getOrCreateDownload(downloadId, reason)
        handle.update(downloadProvider.getDownloadUpdate(downloadId, download), download, reason)
        return@synchronized handle
    }

    fun updateDownload(
        downloadId: Int,
        download: Download,
        reason: UpdateReason
    ) {
        synchronized(lock) {
            // Ids that are unknown or whose handle was collected are ignored, so this never
            // creates a handle.
            downloadsById[downloadId]?.get()?.let {
                it.update(downloadProvider.getDownloadUpdate(downloadId, download), download, reason)
            }
        }
    }
}
