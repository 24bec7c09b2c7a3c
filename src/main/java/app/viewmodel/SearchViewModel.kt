/*
 * Sends a query to the course search API and turns the reply into three display sections:
 * chapters, courses and packages, in that order. search runs in viewModelScope. On success it
 * either sets the no-results flag or converts each list with the toXSection helpers, then
 * publishes the whole section list and each section's items on separate flows. The no-results flag
 * and the selected tab are kept as LiveData. A failed call is only logged, so earlier results and
 * the flag stay as they were.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.ChapterModel
import com.galridex.reader.models.CourseModel
import com.galridex.reader.models.CourseSearchResponse
import com.galridex.reader.models.PackageDetail
import com.galridex.reader.models.PackageModel
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import events.MutableEventLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.RetrofitProvider
import unnamed.ChapterData
import unnamed.CourseContent
import unnamed.PackageData

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    private val noResults = MutableLiveData(false)
    private val searchQueries = MutableEventLiveData<String>()
    private val lastSearchQuery = MutableLiveData<String>()
    private val sections = MutableStateFlow<List<CourseContent>>(emptyList())
    private val courseResults = MutableStateFlow<List<PackageData>>(emptyList())
    private val packageResults = MutableStateFlow<List<PackageData>>(emptyList())
    private val chapterResults = MutableStateFlow<List<ChapterData>>(emptyList())
    private val selectedTab = MutableLiveData<String>()

    /**
     * A null or empty list still yields a titled section with no items, so the section list always
     * has its chapter entry. Each chapter is labelled with the name of its first linked course, or
     * an empty string when it has none, and the full course details are kept as well.
     */
    fun toChapterSection(chapters: List<ChapterModel>?) : CourseContent.Chapter{
        if(chapters.isNullOrEmpty())
            return CourseContent.Chapter("Chapters", emptyList())

        val list = mutableListOf<ChapterData>()
        chapters.forEach {
            list.add(ChapterData(
                it.id,
                it.type,
                it.title,
                if(it.coursesDetails.isNotEmpty()) it.coursesDetails[0].courseName else "",
                "",
                it.coursesDetails
            ))

        }
        return CourseContent.Chapter("Chapters", list)
    }

    fun toCourseSection(courses: List<CourseModel>?) : CourseContent.Course{
        if(courses.isNullOrEmpty()){
            return CourseContent.Course("Courses", emptyList())
        }

        val list = mutableListOf<PackageData>()
        courses.forEach {
            // Unlike package rows, course rows carry the joined package names in the fifth field
            // and false in the sixth, and the publisher is always prefixed with "by ".
            list.add(
                PackageData(
                    it.id,
                    "a",
                    it.title,
                    "by ${it.publisher}",
                    joinPackageNames(it.packageDetails),
                    false,
                    it.coverVersion
                )
            )
        }
        return CourseContent.Course("Courses", list)
    }

    fun toPackageSection(packages: List<PackageModel>?) : CourseContent.Package{
        if(packages.isNullOrEmpty()){
            return CourseContent.Package("Packages", emptyList())
        }
        val list = mutableListOf<PackageData>()
        packages.forEach {
            // Package rows carry the label "Package" and true in the sixth field. The publisher
            // goes through formatPublisher, so a missing publisher gives no "by" text.
            list.add(PackageData(
                it.id,
                "a",
                it.title,
                formatPublisher(it),
                "Package",
                true,
                it.coverVersion
            ))
        }
        return CourseContent.Package("Packages", list)
    }

    /**
     * Every name is followed by a comma, including the last one, so names X and Y give "X,Y,".
     * Null or empty input gives an empty string.
     */
    private fun joinPackageNames(list : List<PackageDetail>?) : String{
        var result = ""
        if(list.isNullOrEmpty()){
            return result
        }

        list.forEach{
            result+= "${it.packageName},"
        }
        return result
    }

    private fun formatPublisher(model: PackageModel) : String{
        return if(model.publisher != null) "by ${model.publisher}" else ""
    }

    fun setSelectedTab(selectedTab: String){
        this.selectedTab.value = selectedTab
    }


    /**
     * The cast exposes the tab as read-only LiveData.
     */
    fun getSelectedTab() = selectedTab as LiveData<String>

    fun getNoResults(): LiveData<Boolean> = noResults

    fun search(searchQuery: String){
        viewModelScope.launch {
            val api = RetrofitProvider.retrofit().create(ApiInterface::class.java)
            val requestBody: MutableMap<String, String> = HashMap()
            requestBody["searchQuery"] = searchQuery
            when (val response = api.fetchCourseSearch(requestBody)) {
                is NetworkResponse.ApiError -> {
                    Log.e("course-search-response", "error")
                }
                is NetworkResponse.Success -> {
                    // The body is read as nullable, so a successful reply with no body passes the
                    // null-safe checks below as having no results.
                    val responseBody = response.body as CourseSearchResponse?
                    if(responseBody?.courses.isNullOrEmpty() && responseBody?.packages.isNullOrEmpty() && responseBody?.chapters.isNullOrEmpty()){
                        noResults.value = true
                        return@launch
                    }
                    noResults.value = false
                    Log.e("course-search-response", "${responseBody?.courses?.size}")
                    val chapters = toChapterSection(responseBody?.chapters)
                    val courseSection = toCourseSection(responseBody?.courses)
                    val packageSection = toPackageSection(responseBody?.packages)
                    // Sections always hold three entries in this order, even when some are empty,
                    // and the per-type flows below receive the same item lists.
                    sections.value = listOf(
                        chapters,
                        courseSection,
                        packageSection,
                    )

                    chapterResults.value = chapters.items
                    courseResults.value = courseSection.items
                    packageResults.value = packageSection.items
                }
                else -> {}
            }
        }
    }

    fun getSections(): StateFlow<List<CourseContent>> = sections
    fun getChapterResults(): StateFlow<List<ChapterData>> = chapterResults
    fun getCourseResults(): StateFlow<List<PackageData>> = courseResults
    fun getPackageResults(): StateFlow<List<PackageData>> = packageResults
}
