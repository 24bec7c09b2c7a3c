package app.chat.request

import android.app.Application
import android.os.Looper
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

    // Set at once on the main thread (the view model's coroutines run there): states posted one after
    // another before the screen takes them would keep only the last. From another thread, posted.
    protected fun setState(newState: STATE) {
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = newState else state.postValue(newState)
    }

    open fun onViewEvent(viewEvent: EVENT) {}
}
