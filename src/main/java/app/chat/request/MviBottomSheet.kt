/*
 * Base bottom sheet that wires a view model's view state to rendering: when the view is created it
 * subscribes to viewState, logs each new state and passes it to the subclass's renderState.
 */
package app.chat.request

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class MviBottomSheet<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> :
    BottomSheetDialogFragment() {

    abstract val viewModel: MviViewModel<STATE, EVENT>

    private val tag = "MviFragment"

    private val viewStateObserver = Observer<STATE> {
        renderViewState(it)
    }

    abstract fun renderState(state: STATE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subscribes before the view is returned, bound to the view's lifecycle so updates stop
        // once that view is destroyed.
        viewModel.viewState.observe(this.viewLifecycleOwner, viewStateObserver)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun renderViewState(viewState: STATE) {
        Log.d(tag, "observed viewState : $viewState")
        renderState(viewState)
    }

}
