/* Stands in for a storage-access helper the code names storage.StorageDocument: a document tree under a user-picked folder; hands on to AndroidX DocumentFile. */
package storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public final class StorageDocument {
    private final DocumentFile file;

    private StorageDocument(DocumentFile file) {
        this.file = file;
    }

    private static StorageDocument wrap(DocumentFile file) {
        return file == null ? null : new StorageDocument(file);
    }

    public static StorageDocument fromTree(Context context, Uri treeUri) {
        return wrap(DocumentFile.fromTreeUri(context, treeUri));
    }

    public static StorageDocument fromTreeUri(Context context, Uri treeUri) {
        return fromTree(context, treeUri);
    }

    public StorageDocument findChild(String name) {
        return wrap(file.findFile(name));
    }

    public StorageDocument findFile(String name) {
        return findChild(name);
    }

    public StorageDocument[] listChildren() {
        DocumentFile[] files = file.listFiles();
        StorageDocument[] out = new StorageDocument[files.length];
        for (int i = 0; i < files.length; i++) {
            out[i] = new StorageDocument(files[i]);
        }
        return out;
    }

    public StorageDocument[] listFiles() {
        return listChildren();
    }

    public String getName() {
        return file.getName();
    }
}
