// Stands in for Coil's DiskCache interface where the code names it cache.CacheApi, with the members the
// disk cache in the tree implements: an entry's editor and snapshot, each with its metadata and data file.
package cache

import okio.FileSystem
import okio.Path

interface CacheApi {
    val fileSystem: FileSystem

    fun edit(key: String): CacheEditor?

    fun snapshot(key: String): CacheSnapshot?

    interface CacheEditor {
        fun getMetadata(): Path
        fun getData(): Path
        fun commit(): CacheSnapshot?
        fun abort()
    }

    interface CacheSnapshot : java.io.Closeable {
        fun getMetadata(): Path
        fun getData(): Path
        fun openEditor(): CacheEditor?
    }
}
