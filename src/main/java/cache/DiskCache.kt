/*
 * Wraps a DiskLruCache behind CacheApi, hashing each string key with SHA-256 into a hex name
 * before any lookup. Editors and snapshots are wrapped in adapters that expose slot 0 as the
 * metadata file and slot 1 as the data file. A committed editor can yield a snapshot, and a
 * snapshot can be turned into an editor, so callers move between reading and writing one entry
 * through these adapters.
 */
package cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : CacheApi {
    private val cache = DiskLruCache(
        fileSystem,
        directory,
        dispatcher,
        maxSize,
        1,
        // two values per entry: metadata (0) and data (1)
        2
    )

    /**
     * Any key, whatever its length or characters, becomes a 64-character lowercase hex string, so
     * the on-disk name never depends on the raw key text.
     */
    private fun keyOf(key: String) = with(ByteString) { key.encodeUtf8() }.sha256().hex()

    override fun edit(key: String): CacheApi.CacheEditor? {
        return cache.edit(keyOf(key))
            ?.let { EditorAdapter(it) }
    }

    override fun snapshot(key: String): CacheApi.CacheSnapshot? {
        return cache.get(keyOf(key))
            ?.let { SnapshotAdapter(it) }
    }

    companion object CacheCompanion

    private class EditorAdapter(private val editor: DiskLruCache.Editor) : CacheApi.CacheEditor {
        override fun getMetadata(): Path = editor.file(0)

        override fun getData(): Path = editor.file(1)

        override fun commit(): SnapshotAdapter? {
            return editor.commitAndGet()
                ?.let { SnapshotAdapter(it) }
        }

        override fun abort() {
            editor.abort()
        }
    }

    private class SnapshotAdapter(private val snapshot: DiskLruCache.Snapshot) : CacheApi.CacheSnapshot {
        override fun getMetadata(): Path = snapshot.file(0)

        override fun getData(): Path = snapshot.file(1)

        override fun close() {
            snapshot.close()
        }

        override fun openEditor(): EditorAdapter? {
            return snapshot.closeAndEdit()
                ?.let { EditorAdapter(it) }
        }
    }
}
