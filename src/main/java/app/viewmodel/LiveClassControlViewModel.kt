/*
 * Holds three boolean LiveData flags, all starting false and exposed read-only. enabledFlag can be
 * set either way, while markShown and markHidden only ever set their flag to true, so neither
 * resets once marked.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class LiveClassControlViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val _enabledFlag = MutableLiveData<Boolean>(false)
    private val _showFlag = MutableLiveData<Boolean>(false)
    private val _hideFlag = MutableLiveData<Boolean>(false)
    val enabledFlag: LiveData<Boolean> = _enabledFlag
    val shownFlag: LiveData<Boolean> = _showFlag
    val hiddenFlag: LiveData<Boolean> = _hideFlag

    fun setEnabledFlag(enabled: Boolean) {
        // Assigning value must happen on the main thread, and the same holds for every method
        // here.
        _enabledFlag.value = enabled
    }

    fun markShown() {
        _showFlag.value = true
    }

    fun markHidden() {
        _hideFlag.value = true
    }
}
