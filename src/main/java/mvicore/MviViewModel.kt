package mvicore

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Base of the screens' view models: events come in through handleEvent (or handleViewEvent), and
 * each new state goes out through viewState(), which BaseMviActivity observes.
 */
abstract class MviViewModel<STATE, EVENT>(application: Application) : AndroidViewModel(application) {

    private val state = MutableLiveData<STATE>()

    fun viewState(): LiveData<STATE> = state

    // postValue, so a state set from a worker thread still reaches the observer on the main thread.
    protected fun setState(newState: STATE) = state.postValue(newState)

    protected fun postEvent(newState: STATE) = setState(newState)

    open fun handleEvent(viewEvent: EVENT) = onEvent(viewEvent)

    open fun handleViewEvent(viewEvent: EVENT) = handleEvent(viewEvent)

    protected fun onEvent(viewEvent: EVENT) {}
}
