package com.galridex.reader.utility

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file-system path of an image the user picked: a file Uri's path, or the path the media
 * store records for a content Uri (null when it has none).
 */
object UriPathResolver {
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) return cursor.getString(index)
            }
        }
        return null
    }
}
