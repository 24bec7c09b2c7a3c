// Stands in for androidx.documentfile's DocumentFile under its shortened name (s3.a_2): holds the
// real DocumentFile and hands on to it.
package s3;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public class a_2 {

    public final DocumentFile file;

    public a_2(DocumentFile file) {
        this.file = file;
    }

    private static a_2 wrap(DocumentFile file) {
        return file == null ? null : new a_2(file);
    }

    /** fromTreeUri */
    public static a_2 c(Context context, Uri treeUri) {
        return wrap(DocumentFile.fromTreeUri(context, treeUri));
    }

    /** findFile */
    public a_2 b(String displayName) {
        return wrap(file.findFile(displayName));
    }

    /** getName */
    public String d() {
        return file.getName();
    }

    /** listFiles */
    public a_2[] f() {
        DocumentFile[] files = file.listFiles();
        a_2[] wrapped = new a_2[files.length];
        for (int i = 0; i < files.length; i++) {
            wrapped[i] = new a_2(files[i]);
        }
        return wrapped;
    }

    public Uri getUri() {
        return file.getUri();
    }
}
