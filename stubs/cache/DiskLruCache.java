// Stands in for Coil's DiskLruCache under the name and shortened members the code uses
// (cache.DiskLruCache: D0 edit, E0 get; Editor f file, c commitAndGet, a abort; Snapshot k file,
// f closeAndEdit). Coil keeps the class internal to its module, so this holds one and hands on to it.
package cache;

import kotlinx.coroutines.CoroutineDispatcher;
import okio.FileSystem;
import okio.Path;

public final class DiskLruCache {

    private final coil.disk.DiskLruCache cache;

    public DiskLruCache(FileSystem fileSystem, Path directory, CoroutineDispatcher cleanupDispatcher,
            long maxSize, int appVersion, int valueCount) {
        cache = new coil.disk.DiskLruCache(fileSystem, directory, cleanupDispatcher, maxSize, appVersion, valueCount);
    }

    /** edit */
    public Editor D0(String key) {
        coil.disk.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /** get */
    public Snapshot E0(String key) {
        coil.disk.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public static final class Editor {
        private final coil.disk.DiskLruCache.Editor editor;

        Editor(coil.disk.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** file */
        public Path f(int index) {
            return editor.file(index);
        }

        /** commitAndGet */
        public Snapshot c() {
            coil.disk.DiskLruCache.Snapshot snapshot = editor.commitAndGet();
            return snapshot == null ? null : new Snapshot(snapshot);
        }

        /** abort */
        public void a() {
            editor.abort();
        }
    }

    public static final class Snapshot implements java.io.Closeable {
        private final coil.disk.DiskLruCache.Snapshot snapshot;

        Snapshot(coil.disk.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /** file */
        public Path k(int index) {
            return snapshot.file(index);
        }

        @Override
        public void close() {
            snapshot.close();
        }

        /** closeAndEdit */
        public Editor f() {
            coil.disk.DiskLruCache.Editor editor = snapshot.closeAndEdit();
            return editor == null ? null : new Editor(editor);
        }
    }
}
