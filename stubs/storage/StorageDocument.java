// Stands in for androidx.documentfile's DocumentFile where the code names it
// storage.StorageDocument: holds the real DocumentFile and hands on to it.
package storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public class StorageDocument {

    public final DocumentFile file;

    public StorageDocument(DocumentFile file) {
        this.file = file;
    }

    private static StorageDocument wrap(DocumentFile file) {
        return file == null ? null : new StorageDocument(file);
    }

    public static StorageDocument fromTreeUri(Context context, Uri treeUri) {
        return wrap(DocumentFile.fromTreeUri(context, treeUri));
    }

    public StorageDocument findFile(String displayName) {
        return wrap(file.findFile(displayName));
    }

    public StorageDocument[] listFiles() {
        DocumentFile[] files = file.listFiles();
        StorageDocument[] wrapped = new StorageDocument[files.length];
        for (int i = 0; i < files.length; i++) {
            wrapped[i] = new StorageDocument(files[i]);
        }
        return wrapped;
    }

    /** fromTreeUri */
    public static StorageDocument fromTree(Context context, Uri treeUri) {
        return fromTreeUri(context, treeUri);
    }

    /** findFile */
    public StorageDocument findChild(String displayName) {
        return findFile(displayName);
    }

    /** listFiles */
    public StorageDocument[] listChildren() {
        return listFiles();
    }

    public String getName() {
        return file.getName();
    }

    public Uri getUri() {
        return file.getUri();
    }
}
