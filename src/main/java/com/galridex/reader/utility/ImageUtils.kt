package com.galridex.reader.utility

/**
 * Picture addresses as the list rows load them.
 */
object ImageUtils {

    /** The thumbnail at the width a library row shows; the type names the kind of item it belongs to. */
    fun getResizedImageUrl(url: String, type: String): String =
        if (url.startsWith("http")) url + (if (url.contains("?")) "&" else "?") + "w=264&type=" + type else url
}
