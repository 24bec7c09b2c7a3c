// Stands in for the Fetch2 download manager's Download (not served): one download's request and state.
package com.tonyodev.fetch2;

import android.net.Uri;

import java.io.File;

import com.tonyodev.fetch2core.Extras;

/**
 * A concrete class here, made only by the stub Fetch; in Fetch2, Download is an interface.
 */
public class Download {

    final Request request;
    volatile Status status = Status.ADDED;
    volatile Error error = Error.NONE;
    volatile long downloaded;
    volatile long total = -1L;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public String getTag() {
        return request.getTag();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public Extras getExtras() {
        return request.getExtras();
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public long getTotal() {
        return total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /** Percent done, -1 while the size is unknown */
    public int getProgress() {
        if (total <= 0) {
            return status == Status.COMPLETED ? 100 : -1;
        }
        return (int) (downloaded * 100 / total);
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(request.getFile()));
    }
}
