package app.chat.request

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Base of the community view models: screens send a request through onViewEvent and observe the
 * single viewState stream; each setState replaces the last state.
 */
abstract class MviViewModel<STATE, EVENT>(application: Application) : AndroidViewModel(application) {

    private val state = MutableLiveData<STATE>()

    val viewState: LiveData<STATE> = state

    // postValue, so a state can be published from a coroutine on any dispatcher
    protected fun setState(newState: STATE) {
        state.postValue(newState)
    }

    open fun onViewEvent(viewEvent: EVENT) {}
}
