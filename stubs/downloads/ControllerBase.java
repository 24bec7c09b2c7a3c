// Stands in for Fetch2's Download under the name the application class uses: a view of one
// download of the Fetch stand-in (jh.a_2).
package downloads;

import jh.a_2;

public class ControllerBase {
    private final a_2 download;

    public ControllerBase(a_2 download) {
        this.download = download;
    }

    public int getId() {
        return download.getId();
    }

    public String getUrl() {
        return download.getUrl();
    }

    public String getFile() {
        return download.getFile();
    }

    public RecorderType getStatus() {
        return RecorderType.valueOf(download.getStatus().name());
    }
}
