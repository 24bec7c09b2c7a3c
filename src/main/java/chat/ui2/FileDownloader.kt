/*
 * Queues a chat attachment with the system DownloadManager into the public Downloads folder. It
 * shows a notification that stays visible after the download completes. The file name comes from
 * the given name, else from the URL, else from a timestamp.
 */
package chat.ui2

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class FileDownloader {
     public fun enqueueDownload(context: Context, fileName: String, url: String) {
          val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
          // For example, a blank fileName with a URL ending in /docs/a.pdf?x=1 yields "a.pdf".
          val finalFileName = getFileNameFromPath(fileName)
               ?: getFileNameFromUrl(url)
               ?: generateFileName()

          val request = DownloadManager.Request(Uri.parse(url))
               .setTitle(finalFileName)
               .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName)
               .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

          downloadManager.enqueue(request)
     }

     private fun getFileNameFromPath(path: String): String? {
          // A blank path yields null, so the URL is tried next. The name "dir/x.txt" gives
          // "x.txt".
          return path.takeIf { it.isNotBlank() }?.substringAfterLast('/')
     }

     private fun getFileNameFromUrl(url: String): String? {
          return url.substringAfterLast('/').takeIf { it.isNotBlank() }?.substringBefore('?')
     }

     private fun generateFileName(): String {
          // The timestamp is formatted in the device's default locale.
          val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
               .format(Date())
          return "chat_file_$timestamp"
     }
}
