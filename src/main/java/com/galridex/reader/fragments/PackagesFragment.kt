/*
 * Renders the package search results from the activity-shared SearchViewModel as a Compose list
 * inside a ComposeView. Tapping a package opens MyPackageCoursesActivity for that package. The
 * list recomposes each time the flow returned by getPackageResults emits, because collectAsState
 * turns it into Compose state that setContent observes.
 */
package com.galridex.reader.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.packages.ui.PackageList
import app.viewmodel.SearchViewModel
import com.galridex.reader.activity.MyPackageCoursesActivity
import unnamed.PackageData

class PackagesFragment : Fragment() {
    private lateinit var librarySearchViewModel: SearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the host activity
        librarySearchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState with no initial value reads the StateFlow's current value first,
                // so the list has content before any new emission.
                val packages by librarySearchViewModel.getPackageResults().collectAsState()
                PackageList(
                    packages = packages,
                    onPackageClick = { packageData -> openPackageCourses(packageData) }
                )
            }
        }
    }

    private fun openPackageCourses(packageData: PackageData) {
        // PACKAGE_ID and PACKAGE_TITLE are plain string keys, so any code reading this intent has
        // to use the same spelling.
        val intent = Intent(requireContext(), MyPackageCoursesActivity::class.java)
        intent.putExtra("PACKAGE_ID", packageData.id)
        intent.putExtra("PACKAGE_TITLE", packageData.title)
        startActivity(intent)

    }
}
