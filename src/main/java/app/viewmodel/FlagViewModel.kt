/*
 * Holds one Boolean in LiveData that setFlag overwrites; observers read it through the read-only
 * flag view, and it starts with no value.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class FlagViewModel(application: Application) : AndroidViewModel(application) {

    private val _flag = MutableLiveData<Boolean>()
    val flag: LiveData<Boolean> = _flag

    fun setFlag(flag: Boolean) {
        _flag.value = flag
    }
}
