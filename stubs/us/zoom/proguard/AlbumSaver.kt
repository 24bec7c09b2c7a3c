// Stands in for the meeting SDK's album saver (us.zoom.proguard.AlbumSaver; not served): writes an
// exported file into the app's pictures folder and says whether it was written; holds one file
// waiting for the storage permission.
package us.zoom.proguard

import android.content.Context
import android.os.Environment
import java.io.File

object AlbumSaver {
    private var pendingData: SaveData? = null

    class SaveData(val fileName: String, val content: ByteArray)

    fun interface Callback {
        fun onResult(isOK: Boolean)
    }

    @JvmStatic
    fun setPendingData(data: SaveData?) {
        pendingData = data
    }

    /** The waiting file, handed over once. */
    @JvmStatic
    fun getPendingData(): SaveData? = pendingData.also { pendingData = null }

    @JvmStatic
    fun save(context: Context?, data: SaveData, callback: Callback) {
        val dir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val ok = dir != null && runCatching {
            dir.mkdirs()
            File(dir, File(data.fileName).name).writeBytes(data.content)
        }.isSuccess
        callback.onResult(ok)
    }
}
