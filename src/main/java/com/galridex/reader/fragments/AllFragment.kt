/*
 * Shows the activity's search sections as a Compose category list and opens the screen that
 * matches whatever the user taps. onCreate takes the search view model from the activity, and
 * onCreateView collects its sections into CategoriesScreen, which redraws on each new value. Taps
 * on course or package cards, chapter rows and "view all" links go to separate handlers. Those
 * handlers either start an activity with intent extras or send a tab title back to the shared view
 * model.
 */
package com.galridex.reader.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.SearchViewModel
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.MyPackageCoursesActivity
import unnamed.ChapterData
import unnamed.CourseContent
import unnamed.CategoriesList
import unnamed.PackageData

class AllFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProvider in onCreate, so it is the same instance as for
     * anything else scoped to that activity. onCreateView relies on it being set first.
     */
    private lateinit var librarySearchViewModel: SearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        librarySearchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {



        return ComposeView(requireContext()).apply {
            setContent {

                // collectAsState with no initial value reads a StateFlow, so each new sections
                // list recomposes the screen with it.
                val list = librarySearchViewModel.getSections().collectAsState().value

                CategoriesScreen(categories = list)
            }
        }
    }



    /**
     * Maps the three CategoriesList callbacks to this fragment. A "view all" tap sends a title to
     * the view model, a course or package card goes to openCourseOrPackage, and a chapter row goes
     * to openChapterToc.
     */
    @Composable
    fun CategoriesScreen(categories:List<CourseContent>) {

        CategoriesList(
            categories = categories,
             onViewAllClick = {
                 val title = when(it){
                     is CourseContent.Chapter -> it.title
                     is CourseContent.Course -> it.title
                     is CourseContent.Package -> it.title
                     else -> ""
                 }
                 println("View All clicked for $title")
                librarySearchViewModel.setSelectedTab(title)
             },
            onItemClick = {
                openCourseOrPackage(it)
            },
            onChapterItemClick = {
                openChapterToc(it)
            }
        )
    }

    private fun openChapterToc(chapterData: ChapterData) {

        // A chapter is opened inside the first course it lists. With a null or empty course list
        // there is nothing to open, so a toast is shown instead.
        if (!chapterData.courseDetails.isNullOrEmpty()) {
            startActivity(Intent(requireContext(), CourseTocActivity2::class.java).apply {
                putExtra("IS_DOWNLOADED", false)
                putExtra("IS_ITEM_DOWNLOADABLE", false)
                putExtra("TITLE", chapterData.courseDetails!![0].courseName)
                putExtra(
                    "COURSE_ID",
                    chapterData.courseDetails!![0].courseId
                )
                putExtra("IS_SAMPLE", false)
                // OPEN_ITEM carries the chapter id alongside the parent course id, while TITLE
                // holds the course name rather than the chapter's.
                putExtra("OPEN_ITEM", chapterData.id)
                putExtra("COURSE_TYPE", "normal")
            })
        } else {
            Toast.makeText(requireContext() , "No item found" , Toast.LENGTH_SHORT).show()
        }
    }

    private fun openCourseOrPackage(packageData: PackageData) {
        // Packages go to the package course list keyed by PACKAGE_ID. Anything else is opened as a
        // single course whose id becomes COURSE_ID.
        if (packageData.isPackage) {
            openPackageCourses(packageData)
        } else {
            startActivity(Intent(requireContext(), CourseTocActivity2::class.java).apply {
                putExtra("IS_DOWNLOADED", false)
                putExtra("IS_ITEM_DOWNLOADABLE", false)
                putExtra("TITLE", packageData.title)
                putExtra("COURSE_ID", packageData.id)
                putExtra("IS_SAMPLE", false)
                putExtra("COURSE_TYPE", "normal")
            })
        }
    }

    private fun openPackageCourses(packageData: PackageData) {
        startActivity(Intent(requireContext(), MyPackageCoursesActivity::class.java).apply {
            putExtra("PACKAGE_ID", packageData.id)
            putExtra("PACKAGE_TITLE", packageData.title)
        })
    }
}
