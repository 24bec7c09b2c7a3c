package app.chat

import android.content.Context
import android.net.Uri
import java.io.File

/** Where a picked file can be read: its own path, or a copy in the app's cache for content the app may only stream. */
object AppConfig {
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "picked"
        val copy = File(context.cacheDir, "${System.currentTimeMillis()}-$name")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.absolutePath
    }
}
