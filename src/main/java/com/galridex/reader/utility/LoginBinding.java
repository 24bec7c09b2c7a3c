/*
 * Downloads files by URL into a local cache directory and names each one by the given file name.
 * The directory is chosen and created when the object is constructed.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import app.network4.ApiClient;

public class LoginBinding {
    private final File cacheDir;
    //Memory Cache
    private final static Hashtable cache = new Hashtable();

    /**
     * Uses an "alexsample" folder on external storage when storage is mounted, and the app's
     * internal cache directory otherwise. The result of mkdirs is not checked.
     */
    public LoginBinding(Context context){
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "alexsample");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }


    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Any exception ends the copy
     * silently. Closing both streams is left to the caller.
     */
    public void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1) break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * An existing file of that name is returned without downloading again. A failed download still
     * returns the path, which may point to a missing file.
     */
    public String downloadFile(String fileName, String URL) {
        // The "%s" format returns fileName unchanged, and a null name becomes the text "null".
        String formattedString = String.format("%s", fileName);
        File f = new File(cacheDir, formattedString);
        if (!f.exists()) {
            //File cache
            try {
                // The nested finally blocks close the output stream first and then the input
                // stream, even when the copy fails.
                final URL fileUrl = new URL(URL);
                InputStream is = ApiClient.openStream(fileUrl);
                try {
                    OutputStream os = new FileOutputStream(f);
                    try {
                        // The copy goes through AppUtility.copyStream, not this class's own
                        // copyStream.
                        AppUtility.copyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file is deleted after an I/O error, so a later call downloads it again
                // instead of reusing a broken copy.
                f.delete();
            }
        }
        return f.getAbsolutePath();
    }

}
