package com.galridex.reader.utility

/**
 * Addresses of the library's pictures on the reader API.
 */
object UrlHelper {

    /** The cover of a library item (course or package), by the course id, else its own id. */
    fun getPackageUrl(id: String, courseId: String?): String =
        ServerUrls.getServerUrl(ServerUrlType.BASE_URL.name) + "courses/" + (if (courseId.isNullOrEmpty()) id else courseId) + "/cover"
}
