// Stands in for the meeting SDK's file chooser listener (us.zoom.proguard.FileChooserListener; not
// served): a page's request for files, and the chosen files (or none) handed back.
package us.zoom.proguard

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface FileChooserListener {
    fun handleFileChooser(filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams)

    fun fileChooserCallback(data: Array<Uri>?)
}
