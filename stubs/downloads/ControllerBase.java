// Stands in for the Fetch2 download manager's Download where the code names it
// downloads.ControllerBase (not served): a view of one download of the manager in jh.e_2.
package downloads;

import jh.a_2;

public class ControllerBase {

    private final a_2 download;

    ControllerBase(a_2 download) {
        this.download = download;
    }

    public int getId() {
        return download.getId();
    }

    public String getTag() {
        return download.getTag();
    }

    public RecorderType getStatus() {
        return RecorderType.valueOf(download.getStatus().name());
    }
}
