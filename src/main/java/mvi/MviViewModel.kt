package mvi

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Base of the screens' view models: the screen sends events in, and observes one stream of view
 * states (BaseMviActivity observes viewState()).
 */
abstract class MviViewModel<STATE, EVENT>(application: Application) : AndroidViewModel(application) {

    private val state = MutableLiveData<STATE>()

    fun viewState(): LiveData<STATE> = state

    // Publishes a new state; safe from any thread
    protected fun setState(newState: STATE) {
        state.postValue(newState)
    }

    open fun handleEvent(viewEvent: EVENT) {}

    protected open fun onEvent(viewEvent: EVENT) {}

    open fun handleViewEvent(viewEvent: EVENT) = handleEvent(viewEvent)
}
