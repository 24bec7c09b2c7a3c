package unnamed

import com.galridex.reader.models.CourseDetail

// Chapter entry listed in a category
data class ChapterData(
    val id: String,
    val itemType: String,
    val title: String,
    val subtitle1: String,
    val subtitle2: String,
    val courseDetails: List<CourseDetail>
)
