/*
 * Three titled variants of one sealed type, each holding an item list; Package and Course use the
 * same item type.
 */
package unnamed

sealed class CourseContent{
    data class Package(val title:String,val items:List<PackageData>):CourseContent()
    data class Chapter(val title:String,val items:List<ChapterData>):CourseContent()
    data class Course(val title:String,val items:List<PackageData>):CourseContent()
}
