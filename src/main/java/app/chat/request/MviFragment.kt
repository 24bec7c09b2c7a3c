/*
 * Base fragment that renders a view model's view state: once the view exists it observes
 * viewState, logs every state received and hands it to renderState in the subclass.
 */
package app.chat.request

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

abstract class MviFragment<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> : Fragment() {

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
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing after the view is built lets renderState touch views; the view lifecycle owner
        // drops the observer when the view is destroyed, and a recreated view subscribes again.
        viewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun renderViewState(viewState: STATE) {
        Log.d(tag, "observed viewState : $viewState")
        renderState(viewState)
    }

}
