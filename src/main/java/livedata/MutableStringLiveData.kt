package livedata

import androidx.lifecycle.MutableLiveData

/**
 * The view models' mutable live value: starts unset, so observers get nothing until the first
 * value is posted.
 */
class MutableStringLiveData<T> : MutableLiveData<T>()
