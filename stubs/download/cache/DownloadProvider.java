// Stands in for the Fetch2 download manager's download provider (not served), under the name DownloadCache
// uses: a group's downloads, as stored and with one download put in place of its stored copy.
package download.cache;

import java.util.List;

import com.tonyodev.fetch2.Download;

public interface DownloadProvider {

    List<Download> getDownloadInfo(int groupId);

    List<Download> getDownloadUpdate(int groupId, Download download);
}
