// Stands in for the Fetch2 download manager's Download under its shortened name (jh.a_2, not served): one
// download's request and state. n1() is getDownloaded, o1() getProgress and D1() getFileUri.
package jh;

import android.net.Uri;

import java.io.File;

import th.f_2;

public class a_2 {

    final p_2 request;
    volatile r_2 status = r_2.ADDED;
    volatile d_2 error = d_2.NONE;
    volatile long downloaded;
    volatile long total = -1L;

    a_2(p_2 request) {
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

    public f_2 getExtras() {
        return request.getExtras();
    }

    public r_2 getStatus() {
        return status;
    }

    public d_2 getError() {
        return error;
    }

    public long getTotal() {
        return total;
    }

    /** getDownloaded */
    public long n1() {
        return downloaded;
    }

    /** getProgress: percent done, -1 while the size is unknown */
    public int o1() {
        if (total <= 0) {
            return status == r_2.COMPLETED ? 100 : -1;
        }
        return (int) (downloaded * 100 / total);
    }

    /** getFileUri */
    public Uri D1() {
        return Uri.fromFile(new File(request.getFile()));
    }
}
