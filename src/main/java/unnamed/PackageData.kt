package unnamed

/**
 * Entry shown in Package and Course categories; coverVersion may be null.
 */
data class PackageData(
    val id: String,
    val imageUrl: String,
    val title: String,
    val subtitle1: String,
    val subtitle2: String,
    val isPackage: Boolean,
    val coverVersion: Int?
) {
    /** The course whose cover stands for the row: the item itself. */
    val courseId: String get() = id
    val thumbnailUrl: String get() = imageUrl
    val thumbnailType: String get() = if (isPackage) "package" else "course"
}
