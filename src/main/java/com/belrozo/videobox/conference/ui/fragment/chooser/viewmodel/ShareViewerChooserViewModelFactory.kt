/*
 * Builds ShareViewerChooserViewModel on a datasource, then repository, then usecase chain, all
 * created from the activity. Each link is created on first use and then reused by this factory
 * instance. create ignores modelClass and always returns that one view model type.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.conference.ui.fragment.chooser.datasource.MultiShareSourceChooserDatasource
import us.zoom.proguard.MultiShareSourceChooserRepository
import us.zoom.proguard.MultiShareSourceChooserUsecase

class ShareViewerChooserViewModelFactory(activity: FragmentActivity) : ViewModelProvider.Factory {
    /**
     * Mode NONE adds no locking, so the chain relies on first access coming from a single thread.
     */
    private val datasourceLazy = lazy(LazyThreadSafetyMode.NONE) {
        MultiShareSourceChooserDatasource(activity)
    }

    private val datasource: MultiShareSourceChooserDatasource
        get() = datasourceLazy.value

    private val repositoryLazy = lazy(LazyThreadSafetyMode.NONE) {
        MultiShareSourceChooserRepository(datasource)
    }

    private val repository: MultiShareSourceChooserRepository
        get() = repositoryLazy.value

    private val usecaseLazy = lazy(LazyThreadSafetyMode.NONE) {
        MultiShareSourceChooserUsecase(repository)
    }

    private val usecase: MultiShareSourceChooserUsecase
        get() = usecaseLazy.value

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every view model this factory creates receives the same usecase instance.
        return ShareViewerChooserViewModel(usecase) as T
    }
}
