/*
 * Base for activities driven by an MVI view model: once created, it subscribes to the view model's
 * state stream, and each emitted state is logged under a tag from ClassTags and passed to the
 * subclass's renderState.
 */
package com.galridex.reader.mvi

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import com.galridex.reader.home.activities.BaseActivity
import mvicore.ClassTags
import mvi.MviViewModel

abstract class BaseMviActivity<STATE, EVENT, ViewModel : MviViewModel<*, *>> : BaseActivity() {

        abstract val viewModel: ViewModel

        private val observer : Observer<Any?> = Observer {
            logViewState(this@BaseMviActivity, it)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Because this runs inside super.onCreate, a subclass's viewModel must already be
            // usable when it calls super.onCreate.
            viewModel.viewState().observe(this, observer)
        }

        private fun logViewState(vb: BaseMviActivity<*, *, *>, it: Any?) {
            Log.d(ClassTags.tagOf(vb), "observed viewState : $it")
            vb.renderState(it)
        }

        // Renders each observed view state
        abstract fun renderState(state: Any?)

}
