package app.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Process-wide owner of a single ViewModelStore
class AppViewModelHolder private constructor() : ViewModelStoreOwner {
    private val store = ViewModelStore()

    override val viewModelStore: ViewModelStore get() = store

    companion object {
        @Volatile
        private var instance: AppViewModelHolder? = null

        fun getInstance(): AppViewModelHolder {
            // Double-checked locking: the @Volatile read avoids locking once the instance exists,
            // and the synchronized block makes sure it is created only once.
            return instance ?: synchronized(this) {
                instance ?: AppViewModelHolder().also { instance = it }
            }
        }

        fun clearStore() {
            // Clears the ViewModels held in the store; the next getInstance() builds a fresh
            // holder with an empty store.
            instance?.viewModelStore?.clear()
            instance = null
        }
    }
}
