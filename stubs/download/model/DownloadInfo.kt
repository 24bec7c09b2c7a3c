// Stands in for the Fetch2 download manager's stored download (DownloadInfo, not served) under the name
// DownloadCache uses: the Fetch stand-in's download (jh.a_2).
package download.model

typealias DownloadInfo = jh.a_2
