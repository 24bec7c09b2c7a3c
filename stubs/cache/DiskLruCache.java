// Stands in for Coil's DiskLruCache where the code names it cache.DiskLruCache. Coil keeps the class
// internal to its module, so this holds one and hands on to it.
package cache;

import kotlinx.coroutines.CoroutineDispatcher;
import okio.FileSystem;
import okio.Path;

/**
 * Only edit and get, with their editor and snapshot, are exposed here. Coil's cache also offers
 * remove, evictAll, flush and close, which this stub leaves out.
 */
public final class DiskLruCache {

    private final coil.disk.DiskLruCache cache;

    public DiskLruCache(FileSystem fileSystem, Path directory, CoroutineDispatcher cleanupDispatcher,
            long maxSize, int appVersion, int valueCount) {
        cache = new coil.disk.DiskLruCache(fileSystem, directory, cleanupDispatcher, maxSize, appVersion, valueCount);
    }

    public Editor edit(String key) {
        coil.disk.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public Snapshot get(String key) {
        coil.disk.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public static final class Editor {
        private final coil.disk.DiskLruCache.Editor editor;

        Editor(coil.disk.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public Path file(int index) {
            return editor.file(index);
        }

        public Snapshot commitAndGet() {
            coil.disk.DiskLruCache.Snapshot snapshot = editor.commitAndGet();
            return snapshot == null ? null : new Snapshot(snapshot);
        }

        public void abort() {
            editor.abort();
        }
    }

    public static final class Snapshot implements java.io.Closeable {
        private final coil.disk.DiskLruCache.Snapshot snapshot;

        Snapshot(coil.disk.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Path file(int index) {
            return snapshot.file(index);
        }

        @Override
        public void close() {
            snapshot.close();
        }

        public Editor closeAndEdit() {
            coil.disk.DiskLruCache.Editor editor = snapshot.closeAndEdit();
            return editor == null ? null : new Editor(editor);
        }
    }
}
