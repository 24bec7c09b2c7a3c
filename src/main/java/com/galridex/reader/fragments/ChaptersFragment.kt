/*
 * Shows chapter search results in a Compose list and opens a course's table of contents when a
 * chapter is tapped. onCreate fetches the SearchViewModel before onCreateView reads it. The list
 * recomposes whenever getChapterResults emits, and each click goes through startChapterActivity.
 */
package com.galridex.reader.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galridex.reader.activity.CourseTocActivity2
import app.packages.ui.ChapterList
import unnamed.ChapterData
import app.viewmodel.SearchViewModel

class ChaptersFragment : Fragment() {

    private lateinit var librarySearchViewModel: SearchViewModel

    /**
     * Uses only the first courseDetails entry for TITLE and COURSE_ID and passes the chapter's own
     * id as OPEN_ITEM. The remaining extras are fixed values.
     */
    private fun startChapterActivity(chapterData: ChapterData) {

        // A null or empty courseDetails shows a toast and returns early, which also keeps the [0]
        // index below from failing.
        if (chapterData.courseDetails.isNullOrEmpty()) {
            Toast.makeText(requireContext(), "No item found", Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(requireContext(), CourseTocActivity2::class.java).apply {
            putExtra("IS_DOWNLOADED", false)
            putExtra("IS_ITEM_DOWNLOADABLE", false)

            putExtra("TITLE", chapterData.courseDetails[0].courseName)
            putExtra("COURSE_ID", chapterData.courseDetails[0].courseId)
            putExtra("IS_SAMPLE", false)
            putExtra("OPEN_ITEM", chapterData.id)
            putExtra("COURSE_TYPE", "normal")
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to requireActivity(), so every fragment of the host activity that asks for
        // SearchViewModel gets this same instance and its results.
        librarySearchViewModel = ViewModelProvider(requireActivity())[
            SearchViewModel::class.java
        ]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ChapterList(
                    librarySearchViewModel.getChapterResults().collectAsState().value,
                    onChapterItemClick = { course -> startChapterActivity(course) }
                )
            }
        }
    }
}
