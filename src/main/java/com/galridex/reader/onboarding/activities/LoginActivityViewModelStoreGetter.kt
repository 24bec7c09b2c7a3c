/*
 * Hands out the activity's ViewModelStore on demand; the store is read from the activity on every
 * invoke, not cached here.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LoginActivityViewModelStoreGetter(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    public override operator fun invoke(): ViewModelStore {
        val store: ViewModelStore = activity.viewModelStore;
        return store;
    }
}
