/*
 * Shows course search results from the activity-scoped SearchViewModel in a Compose list and opens
 * a course's table of contents when a result is tapped. onCreate must fetch the view model before
 * onCreateView runs, because the composable reads that lateinit field. The results are collected
 * as Compose state, so the list recomposes whenever they change, and each click builds an intent
 * for CourseTocActivity2.
 */
package com.galridex.reader.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galridex.reader.activity.CourseTocActivity2
import app.packages.ui.CourseList
import unnamed.PackageData
import app.viewmodel.SearchViewModel

class CourseSearchFragment : Fragment() {

    private lateinit var librarySearchViewModel: SearchViewModel

    /**
     * Opens the table of contents for a search result, flagged as not downloaded, not downloadable
     * and not a sample, with course type "normal".
     */
    private fun openCourseToc(packageData: PackageData) {
        val intent = Intent(requireContext(), CourseTocActivity2::class.java)
        intent.putExtra("IS_DOWNLOADED", false)
        intent.putExtra("IS_ITEM_DOWNLOADABLE", false)
        intent.putExtra("TITLE", packageData.title)
        intent.putExtra("COURSE_ID", packageData.id)
        intent.putExtra("IS_SAMPLE", false)

        intent.putExtra("COURSE_TYPE", "normal")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so this fragment gets the same SearchViewModel instance as
        // any other component of that activity that asks for it.
        librarySearchViewModel = ViewModelProvider(requireActivity())[SearchViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val results = librarySearchViewModel.getCourseResults().collectAsState()
                CourseList(
                    results.value,
                    onCourseClick = { openCourseToc(it) }
                )
            }

        }
    }
}
