package com.galridex.reader.utility

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** App-level ViewModelStoreOwner kept as a lazily created singleton. */
class AppViewModelStoreOwner private constructor() : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    companion object {
        private @Volatile var INSTANCE: AppViewModelStoreOwner? = null

        // Double-checked locking; the @Volatile field makes the instance published under the lock
        // visible to other threads.
        fun getInstance(): AppViewModelStoreOwner =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppViewModelStoreOwner().also { INSTANCE = it }
            }

        // Clears every ViewModel held, so the next getInstance returns a fresh store.
        fun clearInstance() {
            INSTANCE?.viewModelStore?.clear()
            INSTANCE = null
        }
    }
}
