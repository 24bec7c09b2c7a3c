// Stands in for the Fetch2 download manager's group info (not served), under the name DownloadCache uses: one
// group's downloads as last updated, with the download and the reason of that update.
package download.handle;

import java.util.ArrayList;
import java.util.List;

import download.model.DownloadReference;
import download.state.UpdateReason;
import com.tonyodev.fetch2.Download;

public class DownloadHandle implements DownloadReference {

    private final int id;
    private final String namespace;
    private List<Download> downloads = new ArrayList<>();
    private Download lastDownload;
    private UpdateReason lastReason;

    public DownloadHandle(int id, String namespace) {
        this.id = id;
        this.namespace = namespace;
    }

    public void update(List<Download> downloads, Download download, UpdateReason reason) {
        this.downloads = new ArrayList<>(downloads);
        this.lastDownload = download;
        this.lastReason = reason;
    }
}
