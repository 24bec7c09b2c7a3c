/*
 * Holds a file's name, bytes, size and MIME type as a value, with equality and hashing written out
 * so that the byte array is compared by content rather than by reference.
 */
package app.video2

data class PlatformFile(
    val name: String,
    val content: ByteArray,
    val size: Long,
    val mimeType: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || PlatformFile::class.java != other.javaClass) return false

        other as PlatformFile

        if (name != other.name) return false
        if (!content.contentEquals(other.content)) return false
        if (size != other.size) return false
        if (mimeType != other.mimeType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // contentHashCode matches contentEquals, so two files whose separate arrays hold identical
        // bytes hash alike.
        result = 31 * result + content.contentHashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        return result
    }
}
