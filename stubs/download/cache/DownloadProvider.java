// Stands in for the Fetch2 download manager's download provider (not served), under the name DownloadCache
// uses: a group's downloads, as stored and with one download put in place of its stored copy.
package download.cache;

import java.util.List;

import jh.a_2;

public interface DownloadProvider {

    List<a_2> getDownloadInfo(int groupId);

    List<a_2> getDownloadUpdate(int groupId, a_2 download);
}
